/*
 * Defines the app's screen route names as compile-time string constants. All are lowercase
 * snake_case and no two share a value, so each string names exactly one route.
 */
package ir.lanbemex.ludoempire.nav

object Routes {
    const val Home = "home"
    const val Quests = "quests"
    const val Matchmaking = "matchmaking"
    const val SinglePlayer = "single_player"
    const val Profile = "profile"
    const val CompleteAccount = "complete_account"
    const val Login = "login"
    const val Register = "register"
    const val ForgotPassword = "forgot_password"
    const val Support = "support"
    const val AccountSecurity = "account_security"

    const val SnakeLadder = "snake_ladder"
    const val Leaderboard = "leaderboard"
    const val Friends = "friends"
    const val Clan = "clan"
    const val Wallet = "wallet"
    const val Achievements = "achievements"
    const val PrivateRoom = "private_room"
    const val Settings = "settings"

    /**
     * Each mode's matchmaking route is its own constant, so a check against Matchmaking will not
     * match the card, survivor or adventure routes.
     */
    const val CardMatchmaking = "card_matchmaking"
    const val SurvivorMatchmaking = "survivor_matchmaking"
    const val AdventureMatchmaking = "adventure_matchmaking"
    const val LocalMultiplayer = "local_multiplayer"
    const val Hotseat = "hotseat"
    const val Season = "season"
}
