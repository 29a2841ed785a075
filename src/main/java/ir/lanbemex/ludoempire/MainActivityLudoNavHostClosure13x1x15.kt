/*
 * Builds the composable content for a settings destination: it renders SettingsScreen and hands it
 * six callbacks, all bound to the navController captured when this factory is called.
 */
package ir.lanbemex.ludoempire

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.lanbemex.ludoempire.ui.settings.SettingsScreen

/**
 * Arguments are positional, so their order must match SettingsScreen's parameters; the last one
 * pushes account_security without clearing anything.
 */
internal fun MainActivityLudoNavHostClosure13x1x15(
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SettingsScreen(
            MainActivityLudoNavHostClosure13x1x15x1(navController),
            MainActivityLudoNavHostClosure13x1x15x2(navController),
            MainActivityLudoNavHostClosure13x1x15x3(navController),
            MainActivityLudoNavHostClosure13x1x15x4(navController),
            MainActivityLudoNavHostClosure13x1x15x5(navController),
            { navController.navigate("account_security") },
        )
}
