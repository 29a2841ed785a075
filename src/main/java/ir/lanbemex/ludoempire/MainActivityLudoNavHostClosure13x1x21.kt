/*
 * Builds the composable content for the local multiplayer destination, passing the player's
 * display name from a profile view model into the screen.
 */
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

/**
 * The view model is created with the app factory from composition locals, and its profile flow is
 * collected as state, so the name updates once the profile arrives. Until then, or when there is
 * no profile, a fixed fallback name is shown. Exiting pops this entry off the back stack.
 */
internal fun MainActivityLudoNavHostClosure13x1x21(
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        val profileVm: PlayerProfileViewModel = viewModel(factory = LocalAppViewModelFactory.current)
        val profile by profileVm.profile.collectAsState()
        LocalMultiplayerScreen(
            myDisplayName = profile?.displayName ?: "بازیکن",
            onExit = { navController.popBackStack() },
        )
}
