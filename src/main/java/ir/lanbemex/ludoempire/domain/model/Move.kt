/*
 * One candidate token move, with its start and end positions and flags for its effects.
 */
package ir.lanbemex.ludoempire.domain.model

data class Move(
    val tokenId: Int,

    val fromPosition: Int,

    val toPosition: Int,

    val killsOpponent: Boolean = false,

    val entersHomeStretch: Boolean = false,

    val reachesSafeZone: Boolean = false,

    val finishesGame: Boolean = false
)
