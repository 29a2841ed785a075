/*
 * Loads the client config from the repository when created and on each refresh, publishing it as a
 * read-only StateFlow.
 */
package ir.lanbemex.ludoempire.ui.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ir.lanbemex.ludoempire.data.remote.ClientConfigDto
import ir.lanbemex.ludoempire.data.repository.AppConfigRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Holds the client config loaded from the server. */
class AppConfigViewModel(
    private val repository: AppConfigRepository,
) : ViewModel() {
    /**
     * Collectors see this default value until the first fetch finishes.
     */
    private val _config = MutableStateFlow(ClientConfigDto())
    val config: StateFlow<ClientConfigDto> = _config.asStateFlow()

    init { refresh() }

    /**
     * Each call launches its own coroutine, so overlapping refreshes may finish out of order.
     */
    fun refresh() { viewModelScope.launch { _config.value = repository.get(forceRefresh = true) } }
}
