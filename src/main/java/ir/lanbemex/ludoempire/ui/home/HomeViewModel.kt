/*
 * Keeps home-screen state in a StateFlow and fills its eligibility from the repository check, once
 * at construction and on each refreshEligibility call. Each refresh publishes Loading, then
 * CanPlay, CoinZero, Cooldown or Failed, keeping other state fields via copy.
 */
package ir.lanbemex.ludoempire.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lanbemex.ludoempire.data.repository.GameRepository
import ir.lanbemex.ludoempire.ui.common.serverMessageOr
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeViewModel(
    private val gameRepository: GameRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    init {
        refreshEligibility()
    }

    fun refreshEligibility() {
        viewModelScope.launch {
            // Loading is published before the call, so observers see a pending state on every
            // refresh.
            _uiState.value = _uiState.value.copy(eligibility = PlayEligibility.Loading)
            runCatching { gameRepository.checkEligibility() }
                .onSuccess { resp ->
                    val eligibility = when {
                        resp.canPlay -> PlayEligibility.CanPlay
                        // With canPlay false, any other reason, including null, also ends as
                        // CoinZero.
                        resp.reason == "COIN_ZERO" -> PlayEligibility.CoinZero()
                        // A missing remainingSeconds becomes 0.
                        resp.reason == "COOLDOWN" -> PlayEligibility.Cooldown(
                            remainingSeconds = resp.remainingSeconds ?: 0,
                        )
                        else -> PlayEligibility.CoinZero()
                    }
                    _uiState.value = _uiState.value.copy(eligibility = eligibility)
                }
                .onFailure { _uiState.value = _uiState.value.copy(eligibility = PlayEligibility.Failed(it.serverMessageOr("بررسی وضعیت بازی ناموفق بود"))) }
        }
    }
}
