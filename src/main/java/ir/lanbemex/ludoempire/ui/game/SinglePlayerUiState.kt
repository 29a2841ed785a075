/*
 * Holds what the single-player screen shows; callers replace it whole through copy rather than
 * changing fields.
 */
package ir.lanbemex.ludoempire.ui.game

import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.domain.model.Move

data class SinglePlayerUiState(
  val gameState: GameState? = null,
  val possibleMoves: List<Move> = emptyList(),
  val isStarting: Boolean = true,
  val winnerMessage: String? = null,
  val newlyUnlockedAchievement: String? = null,
  val errorMessage: String? = null,
  val lastMove: AnimatedMove? = null,
  val lastRoll: Int = 0,
  val lastRollId: Long = 0L,
  val statusMessage: String? = null,
  val coinDelta: Int? = null,
)
