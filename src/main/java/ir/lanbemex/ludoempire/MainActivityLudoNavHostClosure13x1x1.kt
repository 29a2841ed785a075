/*
 * Builds the login destination's content by getting the auth view model from the app factory and
 * wiring each login screen action to navigation. Successful and guest logins both go to home and
 * remove login from the back stack. Register and forgot-password push their routes on top, and the
 * Google action only shows a toast.
 */
package ir.lanbemex.ludoempire

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.auth.AuthViewModel
import ir.lanbemex.ludoempire.ui.auth.LoginScreen

internal fun MainActivityLudoNavHostClosure13x1x1(navController: NavHostController, context: Context): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val authViewModel: AuthViewModel = viewModel(factory = LocalAppViewModelFactory.current)
    LoginScreen(
        onLoginSuccess = {
            // A failed socket connection does not block entering the home screen
            runCatching {
                (context.applicationContext as LudoApplication).appContainer.realtimeSocket.connect()
            }
            navController.navigate("home") { popUpTo("login") { inclusive = true } }
        },
        onGuestLogin = {
            navController.navigate("home") { popUpTo("login") { inclusive = true } }
        },
        onGoogleClick = {
            Toast.makeText(context, "ورود با گوگل هنوز به GOOGLE_CLIENT_ID واقعی وصل نشده - راهنما در کامنت این فایل", Toast.LENGTH_LONG).show()
        },
        onRegisterClick = { navController.navigate("register") },
        onForgotPassword = { navController.navigate("forgot_password") },
        authViewModel = authViewModel
    )
}
