package ir.lanbemex.ludoempire

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.lanbemex.ludoempire.ui.profile.ProfileScreen

internal class MainActivityLudoNavHostClosure13x1x19(
    private val navController: NavHostController,
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        ProfileScreen(
            { navController.popBackStack() },
            { navController.navigate("settings") },
            { navController.navigate("achievements") },
        )
    }
}
