/*
 * Immutable authentication state whose defaults describe an idle, logged-out, non-guest session
 * without error.
 */
package ir.lanbemex.ludoempire.ui.auth

data class AuthUiState(
    val isLoading: Boolean = false,
    val isLoggedIn: Boolean = false,
    val isGuest: Boolean = false,
    val errorMessage: String? = null,
    val accountCompleted: Boolean = false
)
