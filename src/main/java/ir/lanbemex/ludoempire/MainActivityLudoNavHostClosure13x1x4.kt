package ir.lanbemex.ludoempire

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.auth.AuthViewModel
import ir.lanbemex.ludoempire.ui.auth.RegisterScreen

/** Content of the register destination; both exits pop back to the previous screen. */
internal class MainActivityLudoNavHostClosure13x1x4(
    private val navController: NavHostController
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        val factory = LocalAppViewModelFactory.current
        val viewModel = viewModel<AuthViewModel>(factory = factory)
        RegisterScreen(
            vm = viewModel,
            onRegisterSuccess = { navController.popBackStack() },
            onBack = { navController.popBackStack() },
            usePersianText = true
        )
    }
}
