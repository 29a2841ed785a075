package ir.lanbemex.ludoempire

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ir.lanbemex.ludoempire.ui.home.HomeScreen

/** Content of the home destination; every home action navigates to its route. */
internal fun MainActivityLudoNavHostClosure13x1x3(
    navController: NavHostController,
    shopEnabled: Boolean,
    comingSoonMessage: MutableState<String?>
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    HomeScreen(
        onStartGame = MainActivityLudoNavHostClosure13x1x3x1(navController),
        onHotseat = { navController.navigate("hotseat") },
        onSnakeLadder = { navController.navigate("snake_ladder") },
        onWallet = { openWalletOrShowComingSoon(shopEnabled, navController, comingSoonMessage) },
        onOnlineMatchmaking = { navController.navigate("matchmaking") },
        onCardGameMatchmaking = { navController.navigate("card_matchmaking") },
        onAdventureMatchmaking = { navController.navigate("adventure_matchmaking") },
        onSurvivorMatchmaking = { navController.navigate("survivor_matchmaking") },
        onPrivateRoom = { navController.navigate("private_room") },
        onFriends = MainActivityLudoNavHostClosure13x1x3x10(navController),
        onLeaderboard = MainActivityLudoNavHostClosure13x1x3x11(navController),
        onAchievements = MainActivityLudoNavHostClosure13x1x3x12(navController),
        onSeason = MainActivityLudoNavHostClosure13x1x3x13(navController),
        onClan = MainActivityLudoNavHostClosure13x1x3x14(navController),
        onLocalMultiplayer = { navController.navigate("local_multiplayer") },
        onQuests = { navController.navigate("quests") },
        onProfile = { navController.navigate("profile") },
        onSettings = { navController.navigate("settings") },
        onCompleteAccount = { navController.navigate("complete_account") }
    )
}
