/*
 * Request body whose only field is the friendship identifier, sent as a string.
 */
package ir.lanbemex.ludoempire.data.remote

data class RespondFriendRequestBody(
    val friendshipId: String
)
