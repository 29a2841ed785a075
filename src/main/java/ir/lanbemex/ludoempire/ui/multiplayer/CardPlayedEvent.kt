/*
 * Records which user played which CardType, with a nullable target user id.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

data class CardPlayedEvent(
    val eventId: Long,
    val byUserId: String,
    val cardType: CardType,
    val targetUserId: String?,
    val fromMe: Boolean,
)
