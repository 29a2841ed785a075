/*
 * Five card kinds; the first constant, REROLL, is CardInstance's default type.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

enum class CardType {
    REROLL,
    ORACLE,
    THIEF,
    CURSE,
    JOKER,
}
