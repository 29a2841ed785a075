package ir.lanbemex.ludoempire.ui.game

/** The kinds of special tile on the adventure mode board. */
enum class AdvTileKind { LADDER, SNAKE, PORTAL, TREASURE, CARD }
