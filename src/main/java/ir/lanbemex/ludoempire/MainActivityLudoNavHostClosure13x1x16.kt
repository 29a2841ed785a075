/*
 * Supplies the content for an account-security destination: its back action pops one entry, and
 * its second action resets navigation onto the login route.
 */
package ir.lanbemex.ludoempire

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.lanbemex.ludoempire.ui.settings.AccountSecurityScreen

internal fun MainActivityLudoNavHostClosure13x1x16(
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        AccountSecurityScreen(
            { navController.popBackStack() },
            {
                navController.navigate("login") {
                    // Popping up to id 0 inclusively empties the whole back stack, so back from
                    // login does not reopen earlier screens.
                    popUpTo(0) { inclusive = true }
                    launchSingleTop = true
                }
            },
        )
}
