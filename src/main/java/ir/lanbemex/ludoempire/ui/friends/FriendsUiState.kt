/*
 * Holds the friends screen's state: a loading flag, the three lists it shows, and one-line error
 * and message texts that the screen clears after a delay.
 */
package ir.lanbemex.ludoempire.ui.friends

import ir.lanbemex.ludoempire.data.remote.FriendActivityDto
import ir.lanbemex.ludoempire.data.remote.FriendDto
import ir.lanbemex.ludoempire.data.remote.PendingFriendRequestDto

data class FriendsUiState(
    val isLoading: Boolean = false,
    val friends: List<FriendDto> = emptyList(),
    val pendingRequests: List<PendingFriendRequestDto> = emptyList(),
    val activity: List<FriendActivityDto> = emptyList(),
    val error: String? = null,
    val message: String? = null,
)
