/*
 * Runs a snake-and-ladder match for the UI and publishes it through uiState. Human rolls enter
 * through rollDice and bot rolls through continueBotIfNeeded. Both paths end in performRoll, which
 * calls the engine inside viewModelScope and stores the result with a Persian status message. Each
 * stored result gets a new resultId.
 */
package ir.lanbemex.ludoempire.ui.snakeladder

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ir.lanbemex.ludoempire.domain.engine.SnakeLadderEngine
import ir.lanbemex.ludoempire.domain.model.SnakeLadderPhase
import ir.lanbemex.ludoempire.domain.model.SnakeLadderPlayer
import ir.lanbemex.ludoempire.domain.model.SnakeLadderState
import ir.lanbemex.ludoempire.ui.common.toPersianDigits

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SnakeLadderViewModel(
    private val engine: SnakeLadderEngine = SnakeLadderEngine(),
) : ViewModel() {

    private val _uiState = MutableStateFlow(SnakeLadderUiState())
    val uiState: StateFlow<SnakeLadderUiState> = _uiState.asStateFlow()

    /**
     * Raised once per roll, so the first result gets id 1. startGame never resets it.
     */
    private var resultIdSeq = 0L

    /** Starts a fresh match with the given seats (2–4 players, including bots). */
    fun startGame(seats: List<SnakeLadderSeat>) {
        // Fewer than two or more than four seats throws before any state changes.
        require(seats.size in 2..4) { "بازی مار و پله بین ۲ تا ۴ صندلی پشتیبانی می‌شود" }
        // Ids follow seat order, so three seats give player-0, player-1 and player-2.
        val players = seats.mapIndexed { index, seat ->
            SnakeLadderPlayer(id = "player-$index", color = seat.color, isAI = seat.isBot)
        }
        val initial = engine.createInitialState(players)
        // Builds a fresh UI state instead of copying, so every field except gameState takes its
        // default.
        _uiState.value = SnakeLadderUiState(gameState = initial)

        // If a bot takes the first turn, schedule its roll.
        continueBotIfNeeded(initial)
    }

    fun rollDice() {
        // Does nothing with no game, outside the roll phase, or on a bot's turn.
        val state = _uiState.value.gameState ?: return
        if (state.phase != SnakeLadderPhase.WAITING_FOR_ROLL) return
        if (state.currentPlayer.isAI) return
        performRoll(state)
    }

    /**
     * A delay of 0 rolls at once; bots pass 700 ms.
     */
    private fun performRoll(state: SnakeLadderState, delayBeforeMs: Long = 0L) {
        viewModelScope.launch {
            if (delayBeforeMs > 0) delay(delayBeforeMs)
            val result = engine.rollAndMove(state)
            resultIdSeq += 1
            // copy keeps every field not named here.
            _uiState.value = _uiState.value.copy(
                gameState = state,
                lastResult = result,
                resultId = resultIdSeq,
                statusMessage = when {
                    // The first true flag picks the message, so a bounce wins over a snake or
                    // ladder. A plain move clears the message.
                    result.bounced ->
                        "${result.diceValue.toPersianDigits()} آمد - از خانه‌ی ۱۰۰ رد می‌شد، نوبت بعدی"
                    result.usedSnake ->
                        "مار! از ${result.rolledToPosition.toPersianDigits()} به ${result.finalPosition.toPersianDigits()} سر خورد"
                    result.usedLadder ->
                        "نردبان! از ${result.rolledToPosition.toPersianDigits()} به ${result.finalPosition.toPersianDigits()} بالا رفت"
                    else -> null
                },
            )
            continueBotIfNeeded(state)
        }
    }

    /** Lets the AI seat keep acting without waiting for manual input. */
    private fun continueBotIfNeeded(state: SnakeLadderState) {
        if (state.winnerId != null) return
        // Stops unless a bot is waiting to roll; that bot then rolls after a 700 ms pause.
        if (!state.currentPlayer.isAI || state.phase != SnakeLadderPhase.WAITING_FOR_ROLL) return
        performRoll(state, delayBeforeMs = 700)
    }
}
