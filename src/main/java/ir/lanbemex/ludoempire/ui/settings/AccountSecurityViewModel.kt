/*
 * Runs the actions behind AccountSecurityScreen. Every public method wraps repository work in
 * launchAction. launchAction sets isLoading, clears old messages, runs the work, and then
 * publishes either a fixed success text or the server's error message with a fixed fallback. Only
 * deleteAccount passes a completion callback. sendEmailCode also sets emailCodeSent inside its
 * action.
 */
package ir.lanbemex.ludoempire.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lanbemex.ludoempire.data.repository.AuthRepository
import ir.lanbemex.ludoempire.data.repository.BugReportRepository
import ir.lanbemex.ludoempire.ui.common.serverMessageOr
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

data class AccountSecurityUiState(
    val isLoading: Boolean = false,
    val emailCodeSent: Boolean = false,
    val message: String? = null,
    val errorMessage: String? = null,
)

/** تغییر رمز، تأیید ایمیل، گزارش خطا و حذف حساب. */
class AccountSecurityViewModel(
    private val authRepository: AuthRepository,
    private val bugReportRepository: BugReportRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(AccountSecurityUiState())
    val uiState: StateFlow<AccountSecurityUiState> = _uiState.asStateFlow()

    fun changePassword(currentPassword: String, newPassword: String) =
        launchAction("رمز عبور تغییر کرد", "تغییر رمز ناموفق بود") {
            authRepository.changePassword(currentPassword, newPassword)
        }

    fun sendEmailCode(email: String) =
        launchAction("کد تأیید به ایمیل شما فرستاده شد", "ارسال کد ناموفق بود") {
            authRepository.sendEmailCode(email)
            // This runs inside the action, after sendEmailCode returns without throwing, so a
            // failed send leaves the flag unchanged.
            _uiState.value = _uiState.value.copy(emailCodeSent = true)
        }

    fun verifyEmail(email: String, code: String) =
        launchAction("ایمیل تأیید شد", "کد نامعتبر یا منقضی‌شده است") {
            authRepository.verifyEmail(email, code)
        }

    fun submitBugReport(message: String) =
        launchAction("گزارش شما فرستاده شد، ممنون!", "ارسال گزارش ناموفق بود") {
            bugReportRepository.submit(message)
        }

    /**
     * currentPassword is null when the dialog's field was blank. onDone is passed through so it
     * runs only on success.
     */
    fun deleteAccount(currentPassword: String?, onDone: () -> Unit) =
        launchAction("حساب حذف شد", "حذف حساب ناموفق بود", onDone) {
            authRepository.deleteAccount(currentPassword)
        }

    private fun launchAction(
        success: String,
        fallback: String,
        onDone: () -> Unit = {},
        action: suspend () -> Unit,
    ) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, message = null, errorMessage = null)
            // runCatching catches every Throwable from the action, so any failure ends as
            // errorMessage instead of propagating out of the coroutine.
            runCatching { action() }
                .onSuccess {
                    // The success message is published before onDone runs, so it is already in the
                    // state when the caller reacts, for example by navigating away after deletion.
                    _uiState.value = _uiState.value.copy(isLoading = false, message = success)
                    onDone()
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = e.serverMessageOr(fallback))
                }
        }
    }
}
