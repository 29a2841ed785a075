/*
 * Supplies content for a forgot-password destination: back pops one entry, and the second callback
 * replaces the entire stack with the home route.
 */
package ir.lanbemex.ludoempire

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.lanbemex.ludoempire.ui.auth.ForgotPasswordScreen

internal fun MainActivityLudoNavHostClosure13x1x17(
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ForgotPasswordScreen(
        { navController.popBackStack() },
        {
            navController.navigate("home") {
                // Clearing everything first leaves home as the only entry, so the password flow
                // cannot be reached again with back.
                popUpTo(0) { inclusive = true }
                launchSingleTop = true
            }
        },
    )
}
