package ir.lanbemex.ludoempire.ui.snakeladder

import ir.lanbemex.ludoempire.domain.model.SnakeLadderMoveResult
import ir.lanbemex.ludoempire.domain.model.SnakeLadderState

/** State holder for the Snake & Ladder screen. */
data class SnakeLadderUiState(
    val gameState: SnakeLadderState? = null,
    val lastResult: SnakeLadderMoveResult? = null,
    val resultId: Long = 0L, // increments on every roll
    val statusMessage: String? = null,
)
