/*
 * Holds a snake-and-ladder player whose position changes in place as moves apply.
 */
package ir.lanbemex.ludoempire.domain.model

data class SnakeLadderPlayer(
    val id: String,
    val color: PlayerColor,
    var position: Int = 0,
    val isAI: Boolean = false
) {
    /**
     * True only at exactly square 100, so any other value counts as unfinished.
     */
    val hasFinished: Boolean get() = position == 100
}
