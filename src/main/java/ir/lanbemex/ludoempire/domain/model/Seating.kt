package ir.lanbemex.ludoempire.domain.model

object Seating {

    val OPPOSITE_PAIRS: List<Pair<PlayerColor, PlayerColor>> = listOf(
        PlayerColor.RED to PlayerColor.YELLOW,
        PlayerColor.GREEN to PlayerColor.BLUE
    )

    /**
     * Two players get RED and YELLOW, the pair listed as opposite, whose offsets lie 26 squares
     * apart.
     */
    fun defaultFor(playerCount: Int): List<PlayerColor> = when (playerCount) {
        2 -> listOf(PlayerColor.RED, PlayerColor.YELLOW)
        3 -> listOf(PlayerColor.RED, PlayerColor.GREEN, PlayerColor.YELLOW)
        else -> listOf(PlayerColor.RED, PlayerColor.GREEN, PlayerColor.YELLOW, PlayerColor.BLUE)
    }
}
