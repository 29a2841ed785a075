/*
 * Runs a local game in which every seat is either a human or a bot; the whole game lives in one
 * SinglePlayerUiState flow. Humans call rollDice and then selectMove with one of the offered
 * moves. Bot turns chain through coroutines: continueBotIfNeeded waits 700 ms and calls roll, roll
 * waits 500 ms and picks a move with the heuristic AI, and selectMove calls continueBotIfNeeded
 * again. This repeats until a human's turn, a winner, or another phase stops it.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lanbemex.ludoempire.domain.ai.AiDifficulty
import ir.lanbemex.ludoempire.domain.ai.LudoHeuristicAi
import ir.lanbemex.ludoempire.domain.engine.GameEngine
import ir.lanbemex.ludoempire.domain.model.GamePhase
import ir.lanbemex.ludoempire.domain.model.Move
import ir.lanbemex.ludoempire.domain.model.Player
import ir.lanbemex.ludoempire.domain.model.Token
import ir.lanbemex.ludoempire.ui.common.toPersianDigits
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Pass-and-play on one device: every human seat rolls on its turn, bot seats play by themselves. */
class HotseatGameViewModel(
    private val engine: GameEngine = GameEngine(),
) : ViewModel() {

    private val _uiState = MutableStateFlow(SinglePlayerUiState(isStarting = false))
    val uiState: StateFlow<SinglePlayerUiState> = _uiState.asStateFlow()

    /**
     * All bot seats share this one medium-difficulty AI.
     */
    private val ai = LudoHeuristicAi(AiDifficulty.MEDIUM)

    fun startGame(seats: List<HotseatSeat>) {
        // Each player's id is its color name, so seats are told apart only by color. Each player
        // gets four tokens, numbered 0 to 3.
        val players = seats.map { seat ->
            Player(id = seat.color.name, color = seat.color, tokens = (0..3).map { Token(it, seat.color) }, isAI = seat.isBot)
        }
        _uiState.value = SinglePlayerUiState(gameState = engine.createInitialState(players), isStarting = false)
        continueBotIfNeeded()
    }

    fun rollDice() {
        val state = _uiState.value.gameState ?: return
        // Refuses to roll outside WAITING_FOR_ROLL or on a bot's turn, so a human tap cannot roll
        // for a bot.
        if (state.phase != GamePhase.WAITING_FOR_ROLL || state.currentPlayer.isAI) return
        roll()
    }

    fun selectMove(move: Move) {
        val state = _uiState.value.gameState ?: return
        // Only moves offered for the current roll are accepted. The list is then emptied, so a
        // repeated tap on the same move does nothing.
        if (move !in _uiState.value.possibleMoves) return
        // The animation is built from the state before the move is applied.
        val animatedMove = buildAnimatedMove(state, move)
        _uiState.value = _uiState.value.copy(
            gameState = engine.applyMove(state.snapshot(), move),
            possibleMoves = emptyList(),
            lastMove = animatedMove,
            statusMessage = null,
        )
        continueBotIfNeeded()
    }

    private fun roll() {
        val state = _uiState.value.gameState ?: return
        // nextInt excludes the upper bound, so the die is 1 to 6.
        val dice = Random.nextInt(1, 7)
        val afterRoll = engine.rollDice(state.snapshot(), dice)
        val moves = engine.getPossibleMoves(afterRoll)
        _uiState.value = _uiState.value.copy(
            gameState = afterRoll,
            possibleMoves = moves,
            lastRoll = dice,
            lastRollId = nextDiceRollId(),
            statusMessage = if (moves.isEmpty()) "${dice.toPersianDigits()} آمد - حرکتی ممکن نیست" else null,
        )
        // If a bot has a legal move, it plays it after 500 ms. Otherwise control goes to
        // continueBotIfNeeded, which acts only when the state is waiting for an AI roll.
        if (afterRoll.currentPlayer.isAI && moves.isNotEmpty()) {
            viewModelScope.launch {
                delay(500)
                selectMove(ai.chooseMove(moves, afterRoll))
            }
        } else {
            continueBotIfNeeded()
        }
    }

    private fun continueBotIfNeeded() {
        val state = _uiState.value.gameState ?: return
        // Stops the chain once there is a winner, on a human turn, or in any phase other than
        // waiting for a roll.
        if (state.winnerId != null || !state.currentPlayer.isAI || state.phase != GamePhase.WAITING_FOR_ROLL) return
        viewModelScope.launch {
            delay(700)
            roll()
        }
    }
}
