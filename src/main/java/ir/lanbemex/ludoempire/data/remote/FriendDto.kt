/*
 * One friend entry from the friends list, with online status.
 */
package ir.lanbemex.ludoempire.data.remote

data class FriendDto(
    val userId: String,
    val username: String,
    val isOnline: Boolean
)
