/*
 * Asks the repository for eight recent matches and publishes them through a read-only state flow
 * for the Home feed, loading once on creation and again on every refresh call.
 */
package ir.lanbemex.ludoempire.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lanbemex.ludoempire.data.remote.RecentMatchFeedItemDto
import ir.lanbemex.ludoempire.data.repository.MatchHistoryRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Latest matches — used for the Home feed. */
class RecentMatchesViewModel(
    private val repository: MatchHistoryRepository
) : ViewModel() {

    private val _feed = MutableStateFlow<List<RecentMatchFeedItemDto>>(emptyList())
    val feed: StateFlow<List<RecentMatchFeedItemDto>> = _feed.asStateFlow()

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            // Failures are dropped, so the last successful list, or the initial empty one, stays.
            // Overlapping refreshes each write on success, so the last to finish wins.
            runCatching { repository.getRecent(take = 8) }.onSuccess { _feed.value = it }
        }
    }
}
