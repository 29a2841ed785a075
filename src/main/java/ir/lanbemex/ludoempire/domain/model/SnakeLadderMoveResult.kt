/*
 * Records the outcome of one snake-and-ladder move: dice value, starting, rolled-to and final
 * squares, plus flags for ladder, snake, bounce and finish.
 */
package ir.lanbemex.ludoempire.domain.model

data class SnakeLadderMoveResult(
    val playerId: String,
    val diceValue: Int,
    val fromPosition: Int,
    val rolledToPosition: Int,
    val finalPosition: Int,
    val usedLadder: Boolean = false,
    val usedSnake: Boolean = false,
    val bounced: Boolean = false,
    val finishesGame: Boolean = false
)
