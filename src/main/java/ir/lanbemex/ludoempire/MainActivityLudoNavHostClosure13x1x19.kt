/*
 * Supplies content for a profile destination with three callbacks: back pops one entry, and the
 * other two push settings and achievements on top of the current stack.
 */
package ir.lanbemex.ludoempire

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.lanbemex.ludoempire.ui.profile.ProfileScreen

internal fun MainActivityLudoNavHostClosure13x1x19(
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ProfileScreen(
            { navController.popBackStack() },
            { navController.navigate("settings") },
            { navController.navigate("achievements") },
        )
}
