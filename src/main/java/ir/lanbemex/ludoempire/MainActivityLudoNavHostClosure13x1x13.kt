/*
 * Returns the composable content for a navigation destination that shows the matchmaking screen in
 * "SURVIVOR" mode.
 */
package ir.lanbemex.ludoempire

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.lanbemex.ludoempire.ui.multiplayer.MatchmakingScreen

/**
 * Leaving through the callback pops the back stack, returning to the destination beneath this one.
 */
internal fun MainActivityLudoNavHostClosure13x1x13(
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    MatchmakingScreen({ navController.popBackStack() }, "SURVIVOR")
}
