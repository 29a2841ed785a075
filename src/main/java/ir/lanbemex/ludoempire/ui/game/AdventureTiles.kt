package ir.lanbemex.ludoempire.ui.game

/** Fixed special-tile layout for the adventure board. Portals are two-way: landing on
 *  either end of a portal jumps to the other end. */
val ADVENTURE_TILES: Map<Int, AdvTile> = mapOf(
    3 to AdvTile(AdvTileKind.LADDER, target = 10), 18 to AdvTile(AdvTileKind.LADDER, target = 31), 42 to AdvTile(AdvTileKind.LADDER, target = 50),
    24 to AdvTile(AdvTileKind.SNAKE, target = 14), 36 to AdvTile(AdvTileKind.SNAKE, target = 27), 49 to AdvTile(AdvTileKind.SNAKE, target = 41),
    5 to AdvTile(AdvTileKind.PORTAL, target = 30), 30 to AdvTile(AdvTileKind.PORTAL, target = 5),
    11 to AdvTile(AdvTileKind.PORTAL, target = 44), 44 to AdvTile(AdvTileKind.PORTAL, target = 11),
    7 to AdvTile(AdvTileKind.TREASURE), 20 to AdvTile(AdvTileKind.TREASURE), 33 to AdvTile(AdvTileKind.TREASURE),
    16 to AdvTile(AdvTileKind.CARD), 46 to AdvTile(AdvTileKind.CARD),
)
