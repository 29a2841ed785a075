/*
 * Builds content for a NavHost destination: it gets an AuthViewModel through the factory in
 * LocalAppViewModelFactory and hands RegisterScreen whatever referral code autoReferralCode holds
 * when composed. Going to login only pops this entry off the back stack.
 */
package ir.lanbemex.ludoempire

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.auth.AuthViewModel
import ir.lanbemex.ludoempire.ui.auth.RegisterScreen

/**
 * Register destination; on success it replaces the login entry with home.
 */
internal fun MainActivityLudoNavHostClosure13x1x2(
    navController: NavHostController,
    autoReferralCode: MutableState<String?>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val viewModel: AuthViewModel = viewModel(factory = LocalAppViewModelFactory.current)
    RegisterScreen(
        viewModel = viewModel,
        onRegisterSuccess = {
            navController.navigate("home") {
                // The inclusive pop removes the login entry and every entry above it, this
                // register entry included, before home is pushed.
                popUpTo("login") { inclusive = true }
            }
        },
        onGoToLogin = { navController.popBackStack() },
        incomingReferralCode = autoReferralCode.value,
    )
}
