package ir.lanbemex.ludoempire

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.auth.AuthViewModel
import ir.lanbemex.ludoempire.ui.auth.RegisterScreen

/** Content of the complete_account destination; both exits pop back to the previous screen. */
internal fun MainActivityLudoNavHostClosure13x1x4(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val viewModel = viewModel<AuthViewModel>(factory = LocalAppViewModelFactory.current)
    RegisterScreen(
        viewModel = viewModel,
        onRegisterSuccess = { navController.popBackStack() },
        onGoToLogin = { navController.popBackStack() },
        completeAccount = true
    )
}
