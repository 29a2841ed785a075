package ir.lanbemex.ludoempire.ui.game

import ir.lanbemex.ludoempire.domain.model.BoardConfig
import ir.lanbemex.ludoempire.domain.model.PlayerColor

/**
 * Translates the game engine's positions (absolute ring indices, -1 for a coin at home and 100+ for the
 * home stretch) to the 15×15 Ludo grid coordinates, and detects visual-only special cells on the board.
 */
object BoardGridMapping {
    const val GRID = 15

    /** Top-left corner cell of each player's base area. */
    val baseCorners: Map<PlayerColor, Pair<Int, Int>> = mapOf(
        PlayerColor.RED to (0 to 0),
        PlayerColor.GREEN to (0 to 9),
        PlayerColor.YELLOW to (9 to 9),
        PlayerColor.BLUE to (9 to 0),
    )

    /** 5 cells leading in plus the final center cell, where a finished coin settles. */
    private val homeStretchGrid: Map<PlayerColor, List<Pair<Int, Int>>> = mapOf(
        PlayerColor.RED to listOf(7 to 1, 7 to 2, 7 to 3, 7 to 4, 7 to 5, 7 to 7),
        PlayerColor.GREEN to listOf(1 to 7, 2 to 7, 3 to 7, 4 to 7, 5 to 7, 7 to 7),
        PlayerColor.YELLOW to listOf(7 to 13, 7 to 12, 7 to 11, 7 to 10, 7 to 9, 7 to 7),
        PlayerColor.BLUE to listOf(13 to 7, 12 to 7, 11 to 7, 10 to 7, 9 to 7, 7 to 7),
    )

    fun homeStretchColorOf(r: Int, c: Int): PlayerColor? = ownerOfHomeStretchCell(r, c)

    /** The player whose start cell is at [r,c] (ring indices 0, 13, 26, 39), or null. */
    fun startColorOf(r: Int, c: Int): PlayerColor? {
        // Any cell off the ring yields -1 and so maps to null.
        val index = ringPathOrder.indexOf(r to c)
        return when (index) {
            0 -> PlayerColor.RED
            13 -> PlayerColor.GREEN
            26 -> PlayerColor.YELLOW
            39 -> PlayerColor.BLUE
            else -> null
        }
    }

    /**
     * Each base is a 6×6 corner block, rows and columns 0..5 or 9..14.
     */
    fun isInsideBase(r: Int, c: Int): Boolean = (r < 6 && c < 6) || (r < 6 && c > 8) || (r > 8 && c < 6) || (r > 8 && c > 8)

    private fun isCenterZone(r: Int, c: Int): Boolean = r in 6..8 && c in 6..8

    /** A cell of the main cross that is neither in the center zone nor part of a home stretch. */
    internal fun isRingCell(r: Int, c: Int): Boolean = isCross(r, c) && !isCenterZone(r, c) && !isHomeStretchCell(r, c)

    /**
     * The cross is the three middle rows and columns, 6..8.
     */
    private fun isCross(r: Int, c: Int): Boolean = r in 6..8 || c in 6..8

    /**
     * Walks the 52-cell ring starting at (6,1), (6,2), always stepping to an unvisited orthogonal ring
     * neighbour and falling back to an unvisited diagonal one at the corners.
     */
    internal fun computeRingOrder(): List<Pair<Int, Int>> {
        // Seeding two cells fixes the walk direction along row 6, so (6,1) becomes index 0.
        val ordered = mutableListOf<Pair<Int, Int>>(6 to 1, 6 to 2)
        val seen = mutableSetOf<Pair<Int, Int>>(6 to 1, 6 to 2)
        var current = 6 to 2
        val sameDirection = listOf(-1 to 0, 1 to 0, 0 to -1, 0 to 1)
        val turning = listOf(-1 to -1, -1 to 1, 1 to -1, 1 to 1)

        // Stops once every ring position has a cell.
        while (ordered.size < BoardConfig.PATH_LENGTH) {
            val from = current
            val unvisitedNeighbors = { offsets: List<Pair<Int, Int>> ->
                offsets.map { (dr, dc) -> (from.first + dr) to (from.second + dc) }
                    .filter { it.first in 0 until GRID && it.second in 0 until GRID && isRingCell(it.first, it.second) }
                    .filter { it !in seen }
            }
            // Straight neighbours are preferred. Where the ring bends around the center zone, none
            // is left, so a diagonal is taken. If neither exists, first() throws
            // NoSuchElementException.
            val next = unvisitedNeighbors(sameDirection).firstOrNull()
                ?: unvisitedNeighbors(turning).first()
            ordered += next
            seen += next
            current = next
        }
        return ordered
    }

    /**
     * Built once, on first access, and shared by all lookups.
     */
    val ringPathOrder: List<Pair<Int, Int>> by lazy { computeRingOrder() }

    /** Absolute ring position (0..51) → its grid [r,c]. */
    fun absolutePathToGrid(absoluteIndex: Int): Pair<Int, Int> = ringPathOrder[absoluteIndex]

    /** Local home-stretch offset (0..5, where the last index is the goal cell) → its grid [r,c]. */
    fun homeStretchToGrid(color: PlayerColor, offset: Int): Pair<Int, Int> = homeStretchGrid.getValue(color)[offset]

    private fun isHomeStretchCell(r: Int, c: Int): Boolean =
        (c == 7 && r in 1 until 6) || (r == 7 && c in 9 until 14) || (c == 7 && r in 9 until 14) || (r == 7 && c in 1 until 6)

    /**
     * Returns which player owns [r,c] as one of the 5 lead-in home-stretch cells, or null if it isn't one
     * (includes the shared goal cell).
     */
    fun ownerOfHomeStretchCell(r: Int, c: Int): PlayerColor? =
        homeStretchGrid.firstNotNullOfOrNull { (color, cells) -> color.takeIf { (r to c) in cells.take(5) } }

    fun isVisualSafeCell(r: Int, c: Int): Boolean {
        val index = ringPathOrder.indexOf(r to c)
        // Cells off the ring are never shown as safe.
        if (index == -1) return false
        // Safe cells by ring index, including each player's start cell.
        return BoardConfig.isSafeZone(index)
    }

    /** Cells to animate step-by-step (index 0 = first cell after leaving, last = landing). */
    fun pathCells(color: PlayerColor, fromPosition: Int, toPosition: Int): List<Pair<Int, Int>> {
        // Equal positions mean there is nothing to animate.
        if (fromPosition == toPosition) return emptyList()
        // A coin leaving home appears straight on its landing cell, with no intermediate steps.
        if (fromPosition == -1) return listOf(absolutePathToGrid(toPosition))
        if (fromPosition >= BoardConfig.HOME_STRETCH_BASE) {
            val fromLocal = fromPosition - BoardConfig.HOME_STRETCH_BASE
            val toLocal = toPosition - BoardConfig.HOME_STRETCH_BASE
            // Only offsets after the current one are shown; e.g. moving from base+1 to base+3
            // yields offsets 2 and 3.
            return ((fromLocal + 1)..toLocal).map { homeStretchToGrid(color, it) }
        }
        // On the main ring — walk relative steps (handles wrap-around for any color).
        val fromRel = BoardConfig.absoluteToRelative(color, fromPosition)
        // Branches on whether the destination is still on the ring or already in the home stretch.
        return if (toPosition < BoardConfig.HOME_STRETCH_BASE) {
            // Steps forward around the ring, wrapping past the last index; e.g. from 50 to 3 gives
            // (3 - 50 + 52) % 52 = 5 steps.
            val toRel = (toPosition - fromPosition + BoardConfig.PATH_LENGTH) % BoardConfig.PATH_LENGTH
            (1..toRel).map {
                absolutePathToGrid(BoardConfig.relativeToAbsolute(color, fromRel + it))
            }
        } else {
            // Relative steps past 50 continue into the home stretch.
            val finishRel = toPosition - 49
            ((fromRel + 1)..finishRel).map { rel ->
                if (rel < BoardConfig.STEPS_TO_HOME_ENTRY) {
                    absolutePathToGrid(BoardConfig.relativeToAbsolute(color, rel))
                } else {
                    // Subtracting the entry step count makes the first home-stretch step land on
                    // offset 0.
                    homeStretchToGrid(color, rel - BoardConfig.STEPS_TO_HOME_ENTRY)
                }
            }
        }
    }
}
