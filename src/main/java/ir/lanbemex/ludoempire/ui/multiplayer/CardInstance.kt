/*
 * Card value; its type defaults to REROLL and its curse turn to null.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

data class CardInstance(
    val id: String = "",
    val type: CardType = CardType.REROLL,
    val cursedUntilPlayerTurn: Int? = null,
)
