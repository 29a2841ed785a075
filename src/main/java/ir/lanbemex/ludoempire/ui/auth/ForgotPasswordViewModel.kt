/*
 * Runs a two-request password reset. requestCode asks the repository to send a code and moves to
 * ENTER_CODE; resetPassword submits email, code and new password and moves to DONE. Both write one
 * MutableStateFlow, exposed read-only as uiState, and set isLoading before the repository call.
 * They clear it on success or failure, where errorMessage gets the server's message or a fixed
 * fallback. Nothing checks the current step, so either method can be called at any stage.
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

class ForgotPasswordViewModel(
    private val authRepository: AuthRepository
) : ViewModel() {

    /**
     * Only this class writes the state; each update copies the current value.
     */
    private val _uiState = MutableStateFlow(ForgotPasswordUiState())
    val uiState: StateFlow<ForgotPasswordUiState> = _uiState.asStateFlow()

    fun requestCode(email: String) {
        // An empty or whitespace-only email sets an error without starting a request, leaving step
        // and isLoading as they were.
        if (email.isBlank()) {
            _uiState.value = _uiState.value.copy(errorMessage = "\u0627\u06cc\u0645\u06cc\u0644 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f")
            return
        }
        viewModelScope.launch {
            // Clearing errorMessage here drops any earlier validation or server error once a
            // request actually starts.
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            runCatching { authRepository.forgotPassword(email) }
                .onSuccess {
                    // Because copy starts from the current value, errorMessage stays null, as set
                    // when the request began.
                    _uiState.value = _uiState.value.copy(
                        step = ForgotPasswordStep.ENTER_CODE,
                        isLoading = false
                    )
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = e.serverMessageOr("\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631"))
                }
        }
    }

    fun resetPassword(email: String, code: String, newPassword: String) {
        // Only length is checked locally: a 7-character password is rejected, an 8-character one
        // passes, and email and code go unchecked.
        if (newPassword.length < 8) {
            _uiState.value = _uiState.value.copy(errorMessage = "\u0631\u0645\u0632 \u062c\u062f\u06cc\u062f \u0628\u0627\u06cc\u062f \u062d\u062f\u0627\u0642\u0644 \u06f8 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0628\u0627\u0634\u062f")
            return
        }
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            runCatching { authRepository.resetPassword(email, code, newPassword) }
                .onSuccess {
                    _uiState.value = _uiState.value.copy(
                        step = ForgotPasswordStep.DONE,
                        isLoading = false
                    )
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = e.serverMessageOr("\u06a9\u062f \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u06cc\u0627 \u0645\u0646\u0642\u0636\u06cc\u200c\u0634\u062f\u0647 \u0627\u0633\u062a"))
                }
        }
    }
}
