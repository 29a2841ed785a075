/*
 * Describes one incoming friend request: the friendship id and the sender's id and name.
 */
package ir.lanbemex.ludoempire.data.remote

data class PendingFriendRequestDto(
    val friendshipId: String,
    val fromUserId: String,
    val fromUsername: String
)
