package ir.lanbemex.ludoempire.ui.multiplayer

internal enum class CardType {
    REROLL,
    ORACLE,
    THIEF,
    CURSE,
    JOKER,
}
