package ir.lanbemex.ludoempire

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.lanbemex.ludoempire.ui.multiplayer.MatchmakingScreen

internal class MainActivityLudoNavHostClosure13x1x10(private val navController: NavHostController) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        MatchmakingScreen(onBack = { navController.popBackStack() })
    }
}
