/*
 * Ties a move result to an id, so equal results stay distinct.
 */
package ir.lanbemex.ludoempire.ui.snakeladder

import ir.lanbemex.ludoempire.domain.model.SnakeLadderMoveResult

data class SnakeLadderAnimatedMove(val id: Long, val result: SnakeLadderMoveResult)
