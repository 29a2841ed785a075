/*
 * Returns the composable content for a navigation destination that shows the matchmaking screen in
 * "CARD" mode.
 */
package ir.lanbemex.ludoempire

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.lanbemex.ludoempire.ui.multiplayer.MatchmakingScreen

/**
 * The first argument is a callback object built from the same nav controller; the mode string
 * selects which game type matchmaking runs for.
 */
internal fun MainActivityLudoNavHostClosure13x1x11(
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    MatchmakingScreen(MainActivityLudoNavHostClosure13x1x11x1(navController), "CARD")
}
