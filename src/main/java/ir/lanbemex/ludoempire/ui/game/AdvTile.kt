package ir.lanbemex.ludoempire.ui.game

/** A special tile on the adventure mode board: a ladder (climb up to a higher tile), a
 *  snake (slide down to a lower tile), a portal (jump to another tile), a treasure or a
 *  card. */
data class AdvTile(val kind: AdvTileKind, /** Destination tile for ladder/snake/portal; null for treasure/card. */ val target: Int? = null)
