/*
 * Keeps the achievements screen state in a StateFlow and loads the list from the repository at
 * construction and on each refresh call. Each load first sets isLoading, then either stores the
 * list and clears any error, or keeps the previous list and sets an error message.
 */
package ir.lanbemex.ludoempire.ui.achievements

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lanbemex.ludoempire.data.repository.AchievementsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AchievementsViewModel(private val repository: AchievementsRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(AchievementsUiState())
    val uiState: StateFlow<AchievementsUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            // On failure only the flag and message change, so achievements loaded earlier stay on
            // screen.
            runCatching { repository.list() }
                .onSuccess { list -> _uiState.value = _uiState.value.copy(isLoading = false, achievements = list, errorMessage = null) }
                .onFailure { _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = "خطا در دریافت دستاوردها") }
        }
    }
}
