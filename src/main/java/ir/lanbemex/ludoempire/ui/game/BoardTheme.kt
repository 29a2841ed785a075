package ir.lanbemex.ludoempire.ui.game

/** Visual theme of the board, with its display label. */
enum class BoardTheme(val label: String) { CLASSIC("کلاسیک"), WOODEN("چوبی") }
