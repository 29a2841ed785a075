/*
 * Takes the user through a password reset in steps chosen by the view model's uiState.step: enter
 * the e-mail, then the code and new password, then a success message. The field values live in
 * saveable state in this composable, and the view model decides when to move to the next step. One
 * button acts on the current step and is swapped for a spinner while loading. Back is offered on
 * every step except the last.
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
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory

/** Forgot password: e-mail → code and new password → done. */
@Composable
fun ForgotPasswordScreen(
    onBack: () -> Unit,
    onDone: () -> Unit,
    viewModel: ForgotPasswordViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    val uiState by viewModel.uiState.collectAsState()
    // Kept across steps, so the code step can show the address and send it again.
    var email by rememberSaveable { mutableStateOf("") }
    // rememberSaveable keeps these across configuration changes; the password too.
    var code by rememberSaveable { mutableStateOf("") }
    var newPassword by rememberSaveable { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.auth_forgot), style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(16.dp))
        // The view model owns the step, so the screen changes only when uiState changes.
        when (uiState.step) {
            ForgotPasswordStep.ENTER_EMAIL -> {
                OutlinedTextField(
                    value = email,
                    onValueChange = { email = it },
                    label = { Text("ایمیل") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            ForgotPasswordStep.ENTER_CODE -> {
                // Shows the address as it was typed, without trimming.
                Text("کد ارسال‌شده به $email را وارد کنید")
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = code,
                    onValueChange = { code = it },
                    label = { Text("کد تأیید") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                // The new password is masked.
                OutlinedTextField(
                    value = newPassword,
                    onValueChange = { newPassword = it },
                    label = { Text("رمز عبور جدید") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // The success state shows only this text. The button below becomes OK.
            ForgotPasswordStep.DONE -> Text("رمز عبور با موفقیت تغییر کرد ✅")
        }
        // The error appears under the fields of whichever step is showing.
        uiState.errorMessage?.let {
            Spacer(Modifier.height(8.dp))
            Text(it, color = MaterialTheme.colorScheme.error)
        }
        Spacer(Modifier.height(16.dp))
        // The step button is hidden while loading, so a second request cannot start from here.
        if (uiState.isLoading) {
            CircularProgressIndicator()
        } else {
            Button(
                onClick = {
                    when (uiState.step) {
                        // The e-mail is trimmed before sending.
                        ForgotPasswordStep.ENTER_EMAIL -> viewModel.requestCode(email.trim())
                        // The e-mail and code are trimmed; the new password is sent as typed.
                        ForgotPasswordStep.ENTER_CODE -> viewModel.resetPassword(email.trim(), code.trim(), newPassword)
                        // At DONE the button only leaves the screen and sends no request.
                        ForgotPasswordStep.DONE -> onDone()
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The label follows the same step as the click action above.
                Text(
                    when (uiState.step) {
                        ForgotPasswordStep.ENTER_EMAIL -> "ارسال کد"
                        ForgotPasswordStep.ENTER_CODE -> "تغییر رمز عبور"
                        ForgotPasswordStep.DONE -> stringResource(R.string.common_ok)
                    }
                )
            }
        }
        // Back is hidden at DONE, so OK is the only way out.
        if (uiState.step != ForgotPasswordStep.DONE) {
            TextButton(onClick = onBack) { Text(stringResource(R.string.common_back)) }
        }
    }
}
