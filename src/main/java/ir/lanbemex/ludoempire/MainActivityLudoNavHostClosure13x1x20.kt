/*
 * Builds the composable content for the clan destination, connecting the clan screen to navigation
 * and to a pending clan id shared through mutable state.
 */
package ir.lanbemex.ludoempire

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.lanbemex.ludoempire.ui.clan.ClanScreen

/**
 * The screen reads the id's current value on each recomposition, so clearing it stops the same id
 * from being passed in again. Opening the complete-account flow pushes the "complete_account"
 * route onto the back stack.
 */
internal fun MainActivityLudoNavHostClosure13x1x20(
    navController: NavHostController,
    autoJoinClanId: MutableState<String?>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ClanScreen(
        onOpenCompleteAccount = { navController.navigate("complete_account") },
        autoJoinClanId = autoJoinClanId.value,
        // Clear the pending clan id once the screen has used it
        onAutoJoinClanIdConsumed = { autoJoinClanId.value = null },
    )
}
