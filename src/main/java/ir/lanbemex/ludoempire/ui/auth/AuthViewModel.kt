/*
 * Drives the login, registration, guest and account-completion forms. Each action first checks for
 * blank fields without a coroutine, then runs its repository call through run. run turns loading
 * on and clears the error first; on any exception it turns loading off and shows the server's
 * message or a fixed fallback. On success the block itself turns loading off and sets the flags
 * the screens watch.
 */
package ir.lanbemex.ludoempire.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lanbemex.ludoempire.data.repository.AuthRepository
import ir.lanbemex.ludoempire.ui.common.serverMessageOr
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthViewModel(
    private val authRepository: AuthRepository
) : ViewModel() {

    /**
     * isLoggedIn, isGuest and accountCompleted are the flags screens react to; errorMessage and
     * isLoading drive the form.
     */
    private val _uiState = MutableStateFlow(AuthUiState())
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    fun login(username: String, password: String) {
        // Whitespace-only input counts as blank. The username is trimmed before sending; the
        // password is sent as typed.
        if (username.isBlank() || password.isBlank()) {
            _uiState.value = _uiState.value.copy(errorMessage = "نام کاربری و رمز عبور را وارد کنید")
            return
        }
        run("ورود ناموفق بود") {
            authRepository.login(username.trim(), password)
            _uiState.value = _uiState.value.copy(isLoading = false, isLoggedIn = true)
        }
    }

    fun register(username: String, password: String, referralCode: String?) {
        if (username.isBlank() || password.isBlank()) {
            _uiState.value = _uiState.value.copy(errorMessage = "نام کاربری و رمز عبور را وارد کنید")
            return
        }
        run("ثبت‌نام ناموفق بود") {
            // A referral that is empty after trimming becomes null.
            authRepository.register(username.trim(), password, referralCode?.trim()?.takeIf { it.isNotEmpty() })
            _uiState.value = _uiState.value.copy(isLoading = false, isLoggedIn = true)
        }
    }

    fun loginAsGuest() {
        run("ورود مهمان ناموفق بود") {
            authRepository.loginAsGuest()
            // isGuest is set in the same update as isLoggedIn, so LoginScreen picks the guest
            // route.
            _uiState.value = _uiState.value.copy(isLoading = false, isLoggedIn = true, isGuest = true)
        }
    }

    /** A guest (or a user without username) sets username and password. */
    fun completeAccount(username: String, password: String) {
        if (username.isBlank() || password.isBlank()) {
            _uiState.value = _uiState.value.copy(errorMessage = "نام کاربری و رمز عبور را وارد کنید")
            return
        }
        run("تکمیل حساب ناموفق بود") {
            authRepository.completeRegistration(username.trim(), password)
            // isLoggedIn is left as it was; only the guest flag is cleared, and accountCompleted
            // is set.
            _uiState.value = _uiState.value.copy(isLoading = false, isGuest = false, accountCompleted = true)
        }
    }

    fun clearError() {
        // The login fields call this on every keystroke, so an old error disappears as soon as the
        // user types.
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    /**
     * Each call starts a new coroutine. Nothing cancels an earlier one.
     */
    private fun run(fallback: String, block: suspend () -> Unit) {
        viewModelScope.launch {
            // Clearing the error first means a retry hides the previous message while it runs.
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            runCatching { block() }.onFailure { e ->
                _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = e.serverMessageOr(fallback))
            }
        }
    }
}
