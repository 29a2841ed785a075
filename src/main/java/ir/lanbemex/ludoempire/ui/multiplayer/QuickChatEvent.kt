package ir.lanbemex.ludoempire.ui.multiplayer

/** A quick-chat message event identified by [eventId]. */
data class QuickChatEvent(val eventId: Long, val messageId: Int, val fromMe: Boolean)
