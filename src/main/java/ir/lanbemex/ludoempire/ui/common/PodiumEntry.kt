package ir.lanbemex.ludoempire.ui.common

/** A single row in a podium / ranked list. */
data class PodiumEntry(
    val userId: String,
    val name: String,
    val valueLabel: String,
    val isMe: Boolean = false,
)
