/*
 * Maps each color's relative track positions onto absolute indices of a shared 52-square loop
 * through per-color start offsets, and marks safe squares by absolute index.
 */
package ir.lanbemex.ludoempire.domain.model

object BoardConfig {

    const val PATH_LENGTH = 52

    const val HOME_STRETCH_LENGTH = 6

    const val STEPS_TO_HOME_ENTRY = PATH_LENGTH - 1

    /** Sentinel for a token that has reached home. */
    const val FINISH_POSITION = 105

    const val HOME_STRETCH_BASE = 100

    val startOffset: Map<PlayerColor, Int> = mapOf(
        PlayerColor.RED to 0,
        PlayerColor.GREEN to 13,
        PlayerColor.YELLOW to 26,
        PlayerColor.BLUE to 39
    )

    /** Safe squares given as absolute board indices. */
    val safeZones: Set<Int> = setOf(0, 8, 13, 21, 26, 34, 39, 47)

    fun relativeToAbsolute(color: PlayerColor, relativePosition: Int): Int {
        val offset = startOffset.getValue(color)
        // Wraps past the end of the loop: GREEN offset 13 plus relative 45 gives 58 % 52 = 6.
        return (offset + relativePosition) % PATH_LENGTH
    }

    fun absoluteToRelative(color: PlayerColor, absolutePosition: Int): Int {
        val offset = startOffset.getValue(color)
        // Adding PATH_LENGTH keeps the value non-negative before the modulo: GREEN at absolute 6
        // gives (6 - 13 + 52) % 52 = 45.
        return (absolutePosition - offset + PATH_LENGTH) % PATH_LENGTH
    }

    fun isSafeZone(absolutePosition: Int): Boolean = absolutePosition in safeZones
}
