/*
 * Holds the quest screen's state. refresh loads the quest list from QuestsRepository, and claim
 * redeems one quest by code and then reloads both the list and the profile. justClaimedCoins keeps
 * the last claim's reward until the UI calls clearClaimedMessage. Nothing is loaded on
 * construction, so the screen has to call refresh itself.
 */
package ir.lanbemex.ludoempire.ui.quests

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lanbemex.ludoempire.data.remote.QuestsResponse
import ir.lanbemex.ludoempire.data.repository.AuthRepository
import ir.lanbemex.ludoempire.data.repository.QuestsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

data class QuestsUiState(
    val isLoading: Boolean = false,
    val data: QuestsResponse? = null,
    val errorMessage: String? = null,
    val justClaimedCoins: Int? = null,
)

class QuestsViewModel(
    private val repository: QuestsRepository,
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(QuestsUiState())
    val uiState: StateFlow<QuestsUiState> = _uiState.asStateFlow()

    fun refresh() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            // On failure the earlier data is kept, so the previously loaded list stays visible
            // next to the error.
            runCatching { repository.list() }
                .onSuccess { _uiState.value = _uiState.value.copy(isLoading = false, data = it) }
                .onFailure { _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = "خطا در دریافت ماموریت‌ها") }
        }
    }

    fun claim(code: String) {
        viewModelScope.launch {
            // claim does not touch isLoading, so no spinner reflects the claim request itself.
            runCatching { repository.claim(code) }
                .onSuccess { result ->
                    _uiState.value = _uiState.value.copy(justClaimedCoins = result.coinsAwarded)
                    // refresh launches its own coroutine and returns at once, so the list reload
                    // and the profile refresh below run concurrently.
                    refresh()
                    // A failed profile refresh does not affect the claim result
                    runCatching { authRepository.refreshProfile() }
                }
                .onFailure { _uiState.value = _uiState.value.copy(errorMessage = "دریافت جایزه ناموفق بود") }
        }
    }

    fun clearClaimedMessage() {
        _uiState.value = _uiState.value.copy(justClaimedCoins = null)
    }
}
