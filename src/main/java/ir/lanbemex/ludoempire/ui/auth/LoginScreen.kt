/*
 * Shows the login form over a full-screen background image and leaves the screen once
 * AuthViewModel reports a login. Typing in either field clears any error. The buttons start a
 * login, a guest login or the Google callback, and a spinner replaces them while a request runs.
 * The forgot-password and register links stay visible in every state.
 */
package ir.lanbemex.ludoempire.ui.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory

@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    onGuestLogin: () -> Unit,
    onGoogleClick: () -> Unit,
    onRegisterClick: () -> Unit,
    onForgotPassword: () -> Unit = LoginScreenLoginScreenClosure,
    authViewModel: AuthViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    val uiState by authViewModel.uiState.collectAsState()
    // rememberSaveable keeps the typed text across configuration changes, including the password.
    var username by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }

    // Keyed on isLoggedIn, so it fires when that flag turns true and not on every recomposition.
    // isGuest is read at that moment; it was set in the same update as isLoggedIn.
    LaunchedEffect(uiState.isLoggedIn) {
        if (uiState.isLoggedIn) {
            if (uiState.isGuest) onGuestLogin() else onLoginSuccess()
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(R.drawable.bg_login),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(R.drawable.logo_ludo),
                contentDescription = null,
                modifier = Modifier.size(120.dp),
            )
            Text(stringResource(R.string.auth_login_title), style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(16.dp))
            AuthFields(
                username = username,
                onUsernameChange = { username = it; authViewModel.clearError() },
                password = password,
                onPasswordChange = { password = it; authViewModel.clearError() },
            )
            uiState.errorMessage?.let {
                Spacer(Modifier.height(8.dp))
                Text(it, color = MaterialTheme.colorScheme.error)
            }
            Spacer(Modifier.height(16.dp))
            // All three sign-in buttons are hidden while a request runs.
            if (uiState.isLoading) {
                CircularProgressIndicator()
            } else {
                // The raw values are passed on; the view model checks for blanks and trims the
                // username.
                Button(onClick = { authViewModel.login(username, password) }, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.auth_login))
                }
                Spacer(Modifier.height(8.dp))
                // The guest button skips the fields, so anything typed is ignored.
                OutlinedButton(onClick = { authViewModel.loginAsGuest() }, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.auth_try_guest))
                }
                Spacer(Modifier.height(8.dp))
                // Google sign-in is left to the caller; the view model is not involved.
                OutlinedButton(onClick = onGoogleClick, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.auth_google))
                }
            }
            // These links stay tappable even while a request is loading.
            TextButton(onClick = onForgotPassword) { Text(stringResource(R.string.auth_forgot)) }
            TextButton(onClick = onRegisterClick) { Text(stringResource(R.string.auth_no_account)) }
        }
    }
}
