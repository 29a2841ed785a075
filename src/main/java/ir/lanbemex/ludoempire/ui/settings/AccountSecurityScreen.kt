/*
 * Shows the account security form in four cards: change password, verify an email with a sent
 * code, submit a bug report, and delete the account. Each button forwards the typed text to
 * AccountSecurityViewModel. The field texts live in remember state here. The loading flag, success
 * message, error and whether a code was sent come from the view model's single uiState. Deletion
 * goes through a confirmation dialog that asks for the password. onAccountDeleted is handed to the
 * view model, so it runs only after the server call succeeds.
 */
package ir.lanbemex.ludoempire.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory

/** امنیت حساب: تغییر رمز، تأیید ایمیل، گزارش خطا و حذف حساب. */
@Composable
fun AccountSecurityScreen(
    onBack: () -> Unit,
    onAccountDeleted: () -> Unit,
    viewModel: AccountSecurityViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    val uiState by viewModel.uiState.collectAsState()
    var currentPassword by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var bugReport by remember { mutableStateOf("") }
    var deletePassword by remember { mutableStateOf("") }
    var showDeleteDialog by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("⬅️") }
            Spacer(Modifier.weight(1f))
        }
        Text("امنیت حساب", style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(12.dp))
        // The message and error are shared by all cards and cleared at the start of every action.
        // Only the latest action's outcome shows, and it shows here at the top rather than beside
        // the card that caused it.
        uiState.message?.let { Text("✅ $it", color = MaterialTheme.colorScheme.primary) }
        uiState.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }

        SecurityCard(stringResource(R.string.settings_change_password)) {
            PasswordField("رمز فعلی", currentPassword) { currentPassword = it }
            PasswordField("رمز جدید", newPassword) { newPassword = it }
            // One isLoading flag covers every action, so all of these buttons are disabled while
            // any request runs. A blank field also keeps its button disabled.
            Button(
                onClick = { viewModel.changePassword(currentPassword, newPassword) },
                enabled = !uiState.isLoading && currentPassword.isNotBlank() && newPassword.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.settings_change_password)) }
        }

        SecurityCard("تأیید ایمیل") {
            OutlinedTextField(email, { email = it }, label = { Text("ایمیل") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            Button(
                onClick = { viewModel.sendEmailCode(email) },
                enabled = !uiState.isLoading && email.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
            ) { Text("ارسال کد") }
            // emailCodeSent becomes true only after sendEmailCode succeeds and nothing here resets
            // it. The code field therefore stays visible for any later send.
            if (uiState.emailCodeSent) {
                OutlinedTextField(code, { code = it }, label = { Text("کد تأیید") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                // verifyEmail receives whatever the email field holds at the moment of the click,
                // together with the code.
                Button(
                    onClick = { viewModel.verifyEmail(email, code) },
                    enabled = !uiState.isLoading && code.isNotBlank(),
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("تأیید") }
            }
        }

        SecurityCard("گزارش خطا") {
            OutlinedTextField(bugReport, { bugReport = it }, label = { Text("چه مشکلی پیش آمد؟") }, minLines = 3, modifier = Modifier.fillMaxWidth())
            Button(
                onClick = { viewModel.submitBugReport(bugReport) },
                enabled = !uiState.isLoading && bugReport.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
            ) { Text("ارسال گزارش") }
        }

        SecurityCard("حذف حساب") {
            Text("حساب و همه‌ی داده‌های آن برای همیشه پاک می‌شود.", style = MaterialTheme.typography.bodySmall)
            // This button only opens the dialog; no request is made until the dialog is confirmed.
            Button(
                onClick = { showDeleteDialog = true },
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
                modifier = Modifier.fillMaxWidth(),
            ) { Text("حذف حساب") }
        }
    }

    // The dialog sits outside the scrolling Column. AlertDialog draws in its own window, so its
    // place in the tree does not affect the layout.
    if (showDeleteDialog) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            title = { Text("حذف حساب") },
            text = { PasswordField("رمز فعلی", deletePassword) { deletePassword = it } },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteDialog = false
                    viewModel.deleteAccount(deletePassword.ifBlank { null }, onAccountDeleted)
                }) { Text(stringResource(R.string.common_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) { Text(stringResource(R.string.common_cancel)) }
            },
        )
    }
}

@Composable
private fun SecurityCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Spacer(Modifier.height(16.dp))
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(title, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

@Composable
private fun PasswordField(label: String, value: String, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        modifier = Modifier.fillMaxWidth(),
    )
}
