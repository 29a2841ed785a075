/*
 * Plays one opponent dice roll after a pause. It publishes the rolled state and its possible moves
 * into the view model's UI state. It then lets the view model play a move, or, with no moves,
 * calls continueAiIfNeeded with depth raised by one.
 */
package ir.lanbemex.ludoempire.ui.game

import ir.lanbemex.ludoempire.domain.model.GameState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.random.Random

internal class SinglePlayerGameViewModelContinueAiIfNeededClosure(
  private val delayMs: Long,
  private val viewModel: SinglePlayerGameViewModel,
  private val currentState: GameState,
  private val depth: Int,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    delay(delayMs)
    // The upper bound is exclusive, so the roll falls between 1 and 6.
    val diceValue = Random.nextInt(1, 7)
    val newState = viewModel.engine.rollDice(currentState.snapshot(), diceValue)
    val moves = viewModel.engine.getPossibleMoves(newState)
    viewModel._uiState.value =
      viewModel._uiState.value.copy(
        gameState = newState,
        possibleMoves = moves,
        lastRoll = diceValue,
        lastRollId = nextDiceRollId(),
        statusMessage = if (moves.isEmpty()) "حریف $diceValue آورد - حرکتی نداشت" else "حریف $diceValue آورد",
      )
    if (moves.isNotEmpty()) {
      viewModel.playAiTurn(moves)
    } else {
      viewModel.continueAiIfNeeded(newState, depth = depth + 1)
    }
  }
}
