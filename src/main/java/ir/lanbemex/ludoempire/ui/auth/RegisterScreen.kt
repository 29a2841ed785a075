/*
 * Builds the sign-up form, which also serves a second purpose when completeAccount is true:
 * finishing an existing account. It reads AuthViewModel.uiState and sends the typed username and
 * password to either register or completeAccount on the view model. It waits for the view model to
 * report success through isLoggedIn or accountCompleted, then calls onRegisterSuccess. AuthFields
 * draws the two credential fields, and the login screen uses it too.
 */
package ir.lanbemex.ludoempire.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import ir.lanbemex.ludoempire.R

/**
 * Register screen; with [completeAccount] a guest (or a user without username)
 * completes the account instead, and no referral code is asked.
 */
@Composable
fun RegisterScreen(
    viewModel: AuthViewModel,
    onRegisterSuccess: () -> Unit,
    onGoToLogin: () -> Unit,
    incomingReferralCode: String? = null,
    completeAccount: Boolean = false,
) {
    // Loading, error and success all come from this one flow, so the whole form redraws whenever
    // the view model changes it.
    val uiState by viewModel.uiState.collectAsState()
    // rememberSaveable keeps the typed text across configuration changes such as rotation.
    var username by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    // The key resets this field whenever the incoming code changes. A null code becomes an empty
    // field.
    var referral by rememberSaveable(incomingReferralCode) { mutableStateOf(incomingReferralCode.orEmpty()) }

    // Keyed on both flags, so the effect runs on first composition and again when either flag
    // changes. If either flag is already true when the screen opens, onRegisterSuccess fires right
    // away.
    LaunchedEffect(uiState.isLoggedIn, uiState.accountCompleted) {
        if (uiState.isLoggedIn || uiState.accountCompleted) onRegisterSuccess()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            stringResource(if (completeAccount) R.string.auth_upgrade_title else R.string.auth_register_title),
            style = MaterialTheme.typography.headlineSmall,
        )
        // The extra note appears only when completing an account. In that mode the title also
        // switches to the upgrade string.
        if (completeAccount) {
            Spacer(Modifier.height(8.dp))
            Text(stringResource(R.string.auth_upgrade_note), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Spacer(Modifier.height(16.dp))
        // Both change handlers clear the view model's error, so an old failure message disappears
        // as soon as the user edits a field.
        AuthFields(
            username = username,
            onUsernameChange = { username = it; viewModel.clearError() },
            password = password,
            onPasswordChange = { password = it; viewModel.clearError() },
        )
        // The referral field exists only in register mode. Its text is passed only through
        // register, so in complete-account mode any stored referral is ignored.
        if (!completeAccount) {
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = referral,
                onValueChange = { referral = it },
                label = { Text(stringResource(R.string.auth_referral)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            Text(stringResource(R.string.auth_referral_note), style = MaterialTheme.typography.bodySmall)
        }
        uiState.errorMessage?.let {
            Spacer(Modifier.height(8.dp))
            Text(it, color = MaterialTheme.colorScheme.error)
        }
        Spacer(Modifier.height(16.dp))
        // While a request is running, the spinner takes the button's place, so a second submit
        // cannot start.
        if (uiState.isLoading) {
            CircularProgressIndicator()
        } else {
            Button(
                onClick = {
                    if (completeAccount) viewModel.completeAccount(username, password)
                    else viewModel.register(username, password, referral)
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.auth_register)) }
        }
        // This button calls onGoToLogin in both modes; only its label changes.
        TextButton(onClick = onGoToLogin) {
            Text(stringResource(if (completeAccount) R.string.common_back else R.string.auth_have_account))
        }
    }
}

/** Username and password fields shared by the login and register screens. */
@Composable
internal fun AuthFields(
    username: String,
    onUsernameChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit,
) {
    // Both fields are stateless: the caller owns the text and decides what each change does.
    OutlinedTextField(
        value = username,
        onValueChange = onUsernameChange,
        label = { Text(stringResource(R.string.auth_username)) },
        placeholder = { Text(stringResource(R.string.auth_username_hint)) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
    Spacer(Modifier.height(8.dp))
    // PasswordVisualTransformation masks only what is shown; the callback still gets the plain
    // text.
    OutlinedTextField(
        value = password,
        onValueChange = onPasswordChange,
        label = { Text(stringResource(R.string.auth_password)) },
        placeholder = { Text(stringResource(R.string.auth_password_hint)) },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        modifier = Modifier.fillMaxWidth(),
    )
}
