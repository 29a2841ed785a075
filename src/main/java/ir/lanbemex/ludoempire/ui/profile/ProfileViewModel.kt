/*
 * Loads the profile screen's data from AuthRepository: stats first, then referral info, in one
 * coroutine started on creation and again on each refresh. Both results are published in a single
 * ProfileUiState update. Only a stats failure produces an error message, using the server's text
 * when serverMessageOr finds one. A referral failure just leaves referral null.
 */
package ir.lanbemex.ludoempire.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lanbemex.ludoempire.data.repository.AuthRepository
import ir.lanbemex.ludoempire.ui.common.serverMessageOr
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProfileViewModel(
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Clears the old error before fetching but keeps the old stats and referral, so they
            // stay on screen until the new results replace them.
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            val stats = runCatching { authRepository.getStats() }
            // The referral call waits for the stats call to finish, and its exception is dropped
            // by getOrNull.
            val referral = runCatching { authRepository.getReferralInfo() }.getOrNull()
            _uiState.value = _uiState.value.copy(
                stats = stats.getOrNull(),
                referral = referral,
                isLoading = false,
                errorMessage = stats.exceptionOrNull()?.serverMessageOr("دریافت پروفایل ناموفق بود"),
            )
        }
    }
}
