/*
 * Maps route strings to screen content when applied to a NavGraphBuilder, as the function object
 * that a navigation host would invoke while building its graph. Some routes use inline lambdas and
 * others use separate content objects, each built with only the constructor values that route
 * needs. The MutableState holders act as shared mailboxes between screens: the friends screen
 * writes into them and then navigates, and the private_room content is handed the same instances
 * to read.
 */
package ir.lanbemex.ludoempire

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import ir.lanbemex.ludoempire.ui.achievements.AchievementsScreen
import ir.lanbemex.ludoempire.ui.friends.FriendsScreen
import ir.lanbemex.ludoempire.ui.game.HotseatScreen
import ir.lanbemex.ludoempire.ui.game.SinglePlayerScreen
import ir.lanbemex.ludoempire.ui.leaderboard.LeaderboardScreen
import ir.lanbemex.ludoempire.ui.quests.QuestsScreen
import ir.lanbemex.ludoempire.ui.season.SeasonScreen
import ir.lanbemex.ludoempire.ui.snakeladder.SnakeLadderScreen

// Registers every destination of the app's navigation graph.
internal class MainActivityLudoNavHostClosure13x1(
    private val navController: NavHostController,
    private val context: Context,
    private val autoReferralCode: MutableState<String?>,
    private val shopEnabled: Boolean,
    private val comingSoonMessage: MutableState<String?>,
    private val pendingPaymentAuthority: String?,
    private val onPaymentAuthorityConsumed: () -> Unit,
    private val pendingInviteTargetUserId: MutableState<String?>,
    private val autoCreateRoomRequested: MutableState<Boolean>,
    private val autoJoinRoomCode: MutableState<String?>,
    private val autoJoinClanId: MutableState<String?>
) : (NavGraphBuilder) -> Unit {
    /**
     * Each composable call adds one destination keyed by its route string, so any navigate call
     * elsewhere must use exactly these strings, such as "private_room".
     */
    override fun invoke(graph: NavGraphBuilder) {
        graph.composable(route = "login", content = MainActivityLudoNavHostClosure13x1x1(navController, context))
        graph.composable(route = "register", content = MainActivityLudoNavHostClosure13x1x2(navController, autoReferralCode))
        graph.composable(route = "home", content = MainActivityLudoNavHostClosure13x1x3(navController, shopEnabled, comingSoonMessage))
        graph.composable(route = "complete_account", content = MainActivityLudoNavHostClosure13x1x4(navController))
        graph.composable(route = "wallet", content = MainActivityLudoNavHostClosure13x1x5(pendingPaymentAuthority, onPaymentAuthorityConsumed, context))
        // The game screens receive only an exit callback, and popBackStack returns to whichever
        // destination opened them rather than to a fixed route.
        graph.composable(route = "single_player") {
            SinglePlayerScreen(onExit = { navController.popBackStack() })
        }
        graph.composable(route = "hotseat") {
            HotseatScreen(onExit = { navController.popBackStack() })
        }
        graph.composable(route = "snake_ladder") {
            SnakeLadderScreen(
                onExit = { navController.popBackStack() }
            )
        }
        graph.composable(route = "friends") {
            // The state writes come before navigate so that, when private_room is composed, its
            // content already sees the values. Inviting a friend sets both the target user id and
            // the auto-create flag, while joining by code sets only autoJoinRoomCode.
            FriendsScreen(
                onInviteFriend = { selectedFriend ->
                    pendingInviteTargetUserId.value = selectedFriend.userId
                    autoCreateRoomRequested.value = true
                    navController.navigate("private_room")
                },
                onJoinRoom = { code ->
                    autoJoinRoomCode.value = code
                    navController.navigate("private_room")
                }
            )
        }
        graph.composable(route = "leaderboard") {
            LeaderboardScreen()
        }
        // The four matchmaking routes differ only in their content object, and each receives
        // nothing but the navController.
        graph.composable(route = "matchmaking", content = MainActivityLudoNavHostClosure13x1x10(navController))
        graph.composable(route = "card_matchmaking", content = MainActivityLudoNavHostClosure13x1x11(navController))
        graph.composable(route = "adventure_matchmaking", content = MainActivityLudoNavHostClosure13x1x12(navController))
        graph.composable(route = "survivor_matchmaking", content = MainActivityLudoNavHostClosure13x1x13(navController))
        // This route gets the same three MutableState instances the friends callbacks fill, passed
        // as holders rather than current values, so writes made just before navigating are visible
        // here.
        graph.composable(route = "private_room", content = MainActivityLudoNavHostClosure13x1x14(navController, autoJoinRoomCode, autoCreateRoomRequested, pendingInviteTargetUserId))
        graph.composable(route = "achievements") {
            AchievementsScreen()
        }
        graph.composable(route = "settings", content = MainActivityLudoNavHostClosure13x1x15(navController))
        graph.composable(route = "account_security", content = MainActivityLudoNavHostClosure13x1x16(navController))
        graph.composable(route = "forgot_password", content = MainActivityLudoNavHostClosure13x1x17(navController))
        graph.composable(route = "support", content = MainActivityLudoNavHostClosure13x1x18(navController, context))
        graph.composable(route = "profile", content = MainActivityLudoNavHostClosure13x1x19(navController))
        graph.composable(route = "season") {
            SeasonScreen()
        }
        // autoJoinClanId is passed as the holder itself, so the clan content reads whatever it
        // contains at composition rather than a value captured when the graph was built.
        graph.composable(route = "clan", content = MainActivityLudoNavHostClosure13x1x20(navController, autoJoinClanId))
        graph.composable(route = "local_multiplayer", content = MainActivityLudoNavHostClosure13x1x21(navController))
        graph.composable(route = "quests") {
            QuestsScreen()
        }
    }
}
