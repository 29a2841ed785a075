/*
 * Drives the friends screen: it loads friends, pending requests and activity into one state flow,
 * runs friend actions through the repository, and surfaces game invites from the realtime socket.
 * Construction starts a load, connects the socket and collects its events in viewModelScope, and
 * onCleared disconnects it. Each action launches a coroutine, wraps the repository call in
 * runCatching, and puts success text in message or failure text in error until clearMessages
 * resets both.
 */
package ir.lanbemex.ludoempire.ui.friends

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import ir.lanbemex.ludoempire.data.remote.RealtimeSocket
import ir.lanbemex.ludoempire.data.repository.FriendsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FriendsViewModel(
    private val repository: FriendsRepository,
    private val socket: RealtimeSocket
) : ViewModel() {

    private val _uiState = MutableStateFlow(FriendsUiState())
    val uiState: StateFlow<FriendsUiState> = _uiState.asStateFlow()

    /**
     * Holds at most one pending invite; null means no invite dialog.
     */
    private val _incomingInvite = MutableStateFlow<IncomingGameInvite?>(null)
    val incomingInvite: StateFlow<IncomingGameInvite?> = _incomingInvite.asStateFlow()

    init {
        refresh()
        // Open the realtime socket so that incoming game invites can
        // pop a dialog while this screen is alive.
        socket.connect()
        viewModelScope.launch {
            socket.events.collect {
                // An exception from one malformed event is swallowed here, so collection keeps
                // going for later events.
                runCatching { handleSocketEvent(it) }
            }
        }
    }

    /**
     * Translate a [JsonObject] coming through the realtime socket into
     * an in-memory [IncomingGameInvite] (or a no-op if the event isn't
     * an invite).
     */
    private fun handleSocketEvent(event: JsonObject) {
        val type = event.get("type")?.asString ?: return
        if (type != "friend:invite") return
        // A missing fromUserId or roomCode drops the event, while a missing display name falls
        // back to a fixed label.
        val fromUserId = event.get("fromUserId")?.asString ?: return
        val fromDisplayName = event.get("fromDisplayName")?.asString ?: "دوست شما"
        val roomCode = event.get("roomCode")?.asString ?: return
        // A newer invite replaces any that has not yet been dismissed.
        _incomingInvite.value = IncomingGameInvite(
            fromUserId = fromUserId,
            fromDisplayName = fromDisplayName,
            roomCode = roomCode
        )
    }

    fun dismissIncomingInvite() {
        _incomingInvite.value = null
    }

    fun refresh() {
        viewModelScope.launch {
            // Any earlier error stays set; only clearMessages removes it.
            _uiState.value = _uiState.value.copy(isLoading = true)
            // The three calls run one after another, and if any throws, none of the results is
            // applied.
            runCatching {
                val friends = repository.listFriends()
                val requests = repository.listPendingRequests()
                val activity = repository.getActivity()
                Triple(friends, requests, activity)
            }.onSuccess { (friends, requests, activity) ->
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    friends = friends,
                    pendingRequests = requests,
                    activity = activity
                )
            }.onFailure {
                // The lists from the last successful load are kept, so the screen still shows old
                // data next to the error.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "خطا در دریافت لیست دوستان"
                )
            }
        }
    }

    fun sendRequest(username: String) {
        viewModelScope.launch {
            runCatching {
                repository.sendRequest(username)
            }.onSuccess {
                _uiState.value = _uiState.value.copy(message = "درخواست دوستی برای $username ارسال شد")
            }.onFailure {
                _uiState.value = _uiState.value.copy(error = "ارسال درخواست ناموفق بود (شاید یوزرنیم اشتباه است)")
            }
        }
    }

    fun acceptRequest(friendshipId: String) {
        viewModelScope.launch {
            runCatching {
                repository.acceptRequest(friendshipId)
            }.onSuccess {
                // The lists are reloaded from the repository rather than changed locally.
                refresh()
            }.onFailure {
                _uiState.value = _uiState.value.copy(error = "تایید درخواست ناموفق بود")
            }
        }
    }

    fun removeFriend(targetUserId: String, targetUsername: String) {
        viewModelScope.launch {
            runCatching {
                repository.removeFriend(targetUserId)
            }.onSuccess {
                // The message survives the following refresh, because refresh's copies only change
                // the loading flag, lists or error.
                _uiState.value = _uiState.value.copy(message = "$targetUsername از لیست دوستان حذف شد")
                refresh()
            }.onFailure {
                _uiState.value = _uiState.value.copy(error = "حذف دوست ناموفق بود")
            }
        }
    }

    fun clearMessages() {
        _uiState.value = _uiState.value.copy(error = null, message = null)
    }

    override fun onCleared() {
        super.onCleared()
        // This pairs with connect in init; the collector stops on its own because viewModelScope
        // is cancelled when the view model is cleared.
        socket.disconnect()
    }
}
