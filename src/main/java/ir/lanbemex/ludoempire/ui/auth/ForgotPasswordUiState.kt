/*
 * Immutable reset-screen state that starts on ENTER_EMAIL, not loading, with no error.
 */
package ir.lanbemex.ludoempire.ui.auth

data class ForgotPasswordUiState(
    val step: ForgotPasswordStep = ForgotPasswordStep.ENTER_EMAIL,
    val isLoading: Boolean = false,
    val errorMessage: String? = null
)
