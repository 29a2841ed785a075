/*
 * Loads the developer links once, when the view model is created, and exposes them as a read-only
 * state flow that starts empty.
 */
package ir.lanbemex.ludoempire.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lanbemex.ludoempire.data.remote.DeveloperLinkDto
import ir.lanbemex.ludoempire.data.repository.DeveloperLinksRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SocialLinksViewModel(
    private val repository: DeveloperLinksRepository
) : ViewModel() {

    private val _links = MutableStateFlow<List<DeveloperLinkDto>>(emptyList())
    val links: StateFlow<List<DeveloperLinkDto>> = _links.asStateFlow()

    init {
        viewModelScope.launch {
            // The fetch runs in the view-model scope, so it is cancelled with the view model, and
            // nothing retries it.
            runCatching { repository.list() }.onSuccess { _links.value = it }
            // On failure, leave the list empty.
        }
    }
}
