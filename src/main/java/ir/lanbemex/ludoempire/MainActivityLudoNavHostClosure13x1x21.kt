package ir.lanbemex.ludoempire

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.common.PlayerProfileViewModel
import ir.lanbemex.ludoempire.ui.localmultiplayer.LocalMultiplayerScreen

internal class MainActivityLudoNavHostClosure13x1x21(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val profileVm: PlayerProfileViewModel = viewModel(factory = LocalAppViewModelFactory.current)
        val profile by profileVm.profile.collectAsState()
        LocalMultiplayerScreen(
            playerName = profile?.displayName ?: "بازیکن",
            onBack = { navController.popBackStack() },
        )
    }
}
