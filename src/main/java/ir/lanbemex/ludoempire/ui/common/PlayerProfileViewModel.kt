/*
 * Exposes the repository's shared profile state to the UI and starts refreshes that update it,
 * fetching once at creation if nothing is loaded.
 */
package ir.lanbemex.ludoempire.ui.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lanbemex.ludoempire.data.remote.ProfileResponse
import ir.lanbemex.ludoempire.data.repository.AuthRepository
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PlayerProfileViewModel(
    private val authRepository: AuthRepository,
) : ViewModel() {
    val profile: StateFlow<ProfileResponse?> = authRepository.profile

    init {
        // Skips the initial fetch when the shared profile already holds a value.
        if (authRepository.profile.value == null) {
            viewModelScope.launch { runCatching { authRepository.refreshProfile() } }
        }
    }

    fun refresh() {
        // runCatching discards any failure, so a failed refresh is not reported.
        viewModelScope.launch { runCatching { authRepository.refreshProfile() } }
    }
}
