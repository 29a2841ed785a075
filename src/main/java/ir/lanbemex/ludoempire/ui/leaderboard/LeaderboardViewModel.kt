/*
 * Loads the leaderboard from the repository on creation and on each refresh call, exposing
 * loading, data and error through a read-only state flow.
 */
package ir.lanbemex.ludoempire.ui.leaderboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ir.lanbemex.ludoempire.data.repository.LeaderboardRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LeaderboardViewModel(
    private val repository: LeaderboardRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LeaderboardUiState())
    val uiState: StateFlow<LeaderboardUiState> = _uiState.asStateFlow()

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            // Clears the old error but keeps earlier data, so stale results stay visible while
            // reloading.
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            // Any thrown failure becomes one fixed error message, and the earlier data is kept.
            runCatching { repository.getLeaderboard() }
                .onSuccess { _uiState.value = _uiState.value.copy(isLoading = false, data = it) }
                .onFailure { _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = "خطا در دریافت لیدربورد") }
        }
    }
}
