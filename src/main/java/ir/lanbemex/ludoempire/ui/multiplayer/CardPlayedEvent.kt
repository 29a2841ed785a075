package ir.lanbemex.ludoempire.ui.multiplayer

internal data class CardPlayedEvent(
    val eventId: Long,
    val byUserId: String,
    val cardType: CardType,
    val targetUserId: String?,
    val fromMe: Boolean,
)
