/*
 * Keeps the daily-reward screen state in a StateFlow: status loads on creation and on refresh, and
 * claiming or using streak insurance updates that state. Each action runs in viewModelScope and
 * catches its own exceptions, so a failure only sets an error message on the current state. After
 * a successful claim or insurance use, the profile is refreshed and its failure is ignored.
 */
package ir.lanbemex.ludoempire.ui.dailyreward

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lanbemex.ludoempire.data.repository.AuthRepository
import ir.lanbemex.ludoempire.data.repository.DailyRewardRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DailyRewardViewModel(
    private val repository: DailyRewardRepository,
    private val authRepository: AuthRepository
) : ViewModel() {

    /**
     * Only this class writes the state; the UI reads the read-only view below.
     */
    private val _uiState = MutableStateFlow(DailyRewardUiState())
    val uiState: StateFlow<DailyRewardUiState> = _uiState.asStateFlow()

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            // Loading is turned on before the fetch, and both outcomes turn it off again.
            _uiState.value = _uiState.value.copy(isLoading = true)
            runCatching { repository.getStatus() }
                .onSuccess { status ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        canClaim = status.canClaim,
                        currentStreak = status.currentStreak,
                        nextRewardCoins = status.nextRewardCoins,
                        streakAtRisk = status.streakAtRisk,
                        canUseInsurance = status.canUseInsurance,
                        insuranceCostCoins = status.insuranceCostCoins
                    )
                }
                .onFailure {
                    // Fields from the last successful load stay as they were; only the loading
                    // flag and error text change.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = "خطا در دریافت وضعیت پاداش"
                    )
                }
        }
    }

    fun claim() {
        viewModelScope.launch {
            // Unlike refresh, claiming does not set the loading flag.
            runCatching { repository.claim() }
                .onSuccess { result ->
                    _uiState.value = _uiState.value.copy(
                        canClaim = false,
                        currentStreak = result.newStreak,
                        justClaimedCoins = result.coinsAwarded
                    )
                    // A failed profile refresh does not affect the claim result
                    runCatching { authRepository.refreshProfile() }
                }
                .onFailure {
                    _uiState.value = _uiState.value.copy(errorMessage = "دریافت پاداش ناموفق بود")
                }
        }
    }

    fun useStreakInsurance() {
        viewModelScope.launch {
            runCatching { repository.useStreakInsurance() }
                .onSuccess {
                    // This profile refresh is awaited before the state changes, and its failure is
                    // ignored.
                    runCatching { authRepository.refreshProfile() }
                    _uiState.value = _uiState.value.copy(
                        streakAtRisk = false,
                        canUseInsurance = false,
                        justSavedStreak = true
                    )
                    // Reloads the status in a new coroutine, so the server's values replace the
                    // flags set just above; justSavedStreak stays true because refresh never
                    // changes it.
                    refresh()
                }
                .onFailure {
                    _uiState.value = _uiState.value.copy(errorMessage = "استفاده از بیمه استریک ناموفق بود")
                }
        }
    }
}
