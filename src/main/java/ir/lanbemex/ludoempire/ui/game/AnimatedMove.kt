package ir.lanbemex.ludoempire.ui.game

import ir.lanbemex.ludoempire.domain.model.PlayerColor

/** A single token move to be animated on the board. */
data class AnimatedMove(
    val id: Long,
    val playerId: String,
    val color: PlayerColor,
    val tokenId: Int,
    val fromPosition: Int,
    val toPosition: Int,
    val fromHomeSlot: Int?,
    val killsOpponent: Boolean = false,
)
