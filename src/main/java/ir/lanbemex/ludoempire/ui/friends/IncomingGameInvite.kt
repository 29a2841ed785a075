package ir.lanbemex.ludoempire.ui.friends

/**
 * A game invite received from another user, naming the room to join.
 */
data class IncomingGameInvite(
    val fromUserId: String,
    val fromDisplayName: String,
    val roomCode: String,
)
