package ir.lanbemex.ludoempire.domain.model

data class SnakeLadderBoard(
    /** Ladders: base square index -> top square index. */
    val ladders: Map<Int, Int>,
    /** Snakes: head square index -> tail square index. */
    val snakes: Map<Int, Int>
) {
    /** Returns the square a player should be moved to after landing on [landedOn]. */
    fun resolve(landedOn: Int): Int =
        ladders[landedOn] ?: snakes[landedOn] ?: landedOn

    companion object {
        /**
         * The classic 100-square board.
         *
         * Ladders (2 → 38, 7 → 14, 8 → 31, 15 → 26, 21 → 42, 28 → 84, 36 → 44, 51 → 67, 71 → 91, 78 → 98)
         * can only move the player forward, so they always climb.
         *
         * Snakes (16 → 6, 46 → 25, 49 → 11, 62 → 19, 64 → 60, 74 → 53, 89 → 68, 92 → 88, 95 → 75, 99 → 80)
         * always move the player backward toward the bottom.
         */
        val CLASSIC = SnakeLadderBoard(
            ladders = mapOf(
                2 to 38,
                7 to 14,
                8 to 31,
                15 to 26,
                21 to 42,
                28 to 84,
                36 to 44,
                51 to 67,
                71 to 91,
                78 to 98
            ),
            snakes = mapOf(
                16 to 6,
                46 to 25,
                49 to 11,
                62 to 19,
                64 to 60,
                74 to 53,
                89 to 68,
                92 to 88,
                95 to 75,
                99 to 80
            )
        )
    }
}
