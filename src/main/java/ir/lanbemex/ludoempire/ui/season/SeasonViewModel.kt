/*
 * Loads the season leaderboard from SeasonRepository into a SeasonUiState flow. Nothing is fetched
 * until refresh is called.
 */
package ir.lanbemex.ludoempire.ui.season

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lanbemex.ludoempire.data.remote.SeasonLeaderboardResponse
import ir.lanbemex.ludoempire.data.repository.SeasonRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

data class SeasonUiState(
    val isLoading: Boolean = false,
    val data: SeasonLeaderboardResponse? = null,
    val errorMessage: String? = null,
)

class SeasonViewModel(
    private val repository: SeasonRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SeasonUiState())
    val uiState: StateFlow<SeasonUiState> = _uiState.asStateFlow()

    fun refresh() {
        viewModelScope.launch {
            // The old error is cleared before each attempt, while any previously loaded
            // leaderboard stays in data.
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            // On failure a fixed error text is shown, and data keeps the last successful
            // leaderboard.
            runCatching { repository.getLeaderboard() }
                .onSuccess { _uiState.value = _uiState.value.copy(isLoading = false, data = it) }
                .onFailure { _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = "خطا در دریافت جدول فصل") }
        }
    }
}
