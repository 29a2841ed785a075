/*
 * Fetches the online search count from the repository in a loop tied to the view model's lifetime
 * and exposes the latest successful value as a read-only StateFlow.
 */
package ir.lanbemex.ludoempire.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lanbemex.ludoempire.data.repository.AnalyticsRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Polls the online search count every 10 seconds.
 * Used by [OnlineClickCounterBadge].
 */
class OnlineSearchCountViewModel(
    private val repository: AnalyticsRepository,
) : ViewModel() {

    private val _count = MutableStateFlow<Int?>(null)
    val count: StateFlow<Int?> = _count.asStateFlow()

    init {
        viewModelScope.launch {
            while (isActive) {
                // A failed fetch is dropped and the last value stays; either way the next try
                // comes 10 seconds later, until viewModelScope is cancelled.
                runCatching { repository.getOnlineSearchCount() }
                    .onSuccess { _count.value = it }
                delay(10_000)
            }
        }
    }
}
