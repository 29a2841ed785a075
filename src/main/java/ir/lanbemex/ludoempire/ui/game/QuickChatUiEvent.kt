/*
 * One quick-chat event: its id, the message id, and whether this player sent it.
 */
package ir.lanbemex.ludoempire.ui.game

data class QuickChatUiEvent(
    val eventId: Long,
    val messageId: Int,
    val fromMe: Boolean
)
