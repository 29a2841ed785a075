/*
 * Runs a two-player Ludo match between a human (red) and a heuristic AI (yellow) and exposes its
 * progress as one observable UI state. startGame opens a server session and builds the initial
 * board. After that, rollDice and selectMove drive the human turn through the engine, and AI turns
 * loop through continueAiIfNeeded and playAiTurn back into selectMove. The kill count, session id
 * and submitted flag are shared across these calls. When a winner appears, onGameFinished reports
 * the result once and shows the coin change.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ir.lanbemex.ludoempire.data.repository.AuthRepository
import ir.lanbemex.ludoempire.data.repository.GameRepository
import ir.lanbemex.ludoempire.domain.ai.AiDifficulty
import ir.lanbemex.ludoempire.domain.ai.LudoHeuristicAi
import ir.lanbemex.ludoempire.domain.engine.GameEngine
import ir.lanbemex.ludoempire.domain.model.GamePhase
import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.domain.model.Move
import ir.lanbemex.ludoempire.domain.model.Player
import ir.lanbemex.ludoempire.domain.model.PlayerColor
import ir.lanbemex.ludoempire.domain.model.Token

import kotlin.random.Random

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SinglePlayerGameViewModel(
    private val gameRepository: GameRepository,
    private val authRepository: AuthRepository,
    internal val engine: GameEngine = GameEngine()
) : ViewModel() {

    /**
     * Single source of truth for the screen; every step replaces it with a copy, and uiState is
     * its read-only view.
     */
    internal val _uiState = MutableStateFlow(SinglePlayerUiState())
    val uiState: StateFlow<SinglePlayerUiState> = _uiState.asStateFlow()

    /**
     * Swapped in by startGame, so the difficulty holds for the whole match.
     */
    private var ai: LudoHeuristicAi = LudoHeuristicAi(AiDifficulty.MEDIUM)

    private var gameSessionId: String? = null
    /**
     * Counts only the human's capturing moves; it is sent to the server when the session finishes.
     */
    private var humanKillCount: Int = 0
    /**
     * Set before the result is sent, so a second finish in the same game is ignored.
     */
    private var resultSubmitted: Boolean = false

    /**
     * The AI is replaced at once, but the counters are reset inside the coroutine, just before the
     * session request.
     */
    fun startGame(difficulty: AiDifficulty = AiDifficulty.MEDIUM) {
        ai = LudoHeuristicAi(difficulty)
        viewModelScope.launch {
            _uiState.value = SinglePlayerUiState(isStarting = true)
            humanKillCount = 0
            resultSubmitted = false
            gameSessionId = null

            // Any exception from the repository is caught here, so a failed session shows an error
            // instead of crashing; in that case gameState stays null and rollDice does nothing.
            val session = runCatching { gameRepository.startSession() }
            if (session.isSuccess) {
                gameSessionId = session.getOrNull()
                val players = listOf(
                    Player(
                        id = HUMAN_ID,
                        color = PlayerColor.RED,
                        tokens = (0..3).map { Token(it, PlayerColor.RED) }
                    ),
                    Player(
                        id = AI_ID,
                        color = PlayerColor.YELLOW,
                        tokens = (0..3).map { Token(it, PlayerColor.YELLOW) },
                        isAI = true
                    )
                )
                val initialState = engine.createInitialState(players)
                _uiState.value = SinglePlayerUiState(gameState = initialState, isStarting = false)
            }
            if (session.isFailure) {
                _uiState.value = SinglePlayerUiState(
                    isStarting = false,
                    errorMessage = "امکان شروع بازی نیست (محدودیت زمانی یا موجودی سکه را بررسی کنید)"
                )
            }
        }
    }

    /**
     * Acts only on the human's turn while waiting for a roll; AI rolls go through
     * continueAiIfNeeded.
     */
    fun rollDice() {
        val currentState = _uiState.value.gameState ?: return
        if (currentState.phase != GamePhase.WAITING_FOR_ROLL) return
        if (currentState.currentPlayer.isAI) return

        val dice = Random.nextInt(1, 7)
        val sixStreakBefore = currentState.consecutiveSixes
        val afterRoll = engine.rollDice(currentState.snapshot(), dice)
        val moves = engine.getPossibleMoves(afterRoll)
        // With two sixes already counted, a third six costs the turn, and this message takes
        // priority over the move hints.
        val sixStreakLost = dice == 6 && sixStreakBefore == 2
        val message = when {
            sixStreakLost ->
                "سه ۶ پشت‌سرهم! نوبت سوخت و به حریف رسید"
            moves.isNotEmpty() && dice == 6 ->
                "۶ آمد - مهره‌ات را انتخاب کن"
            moves.isNotEmpty() -> null
            dice == 6 ->
                "۶ آمد، ولی حرکتی ممکن نیست - دوباره بریزید"
            else ->
                "$dice آمد - حرکتی ممکن نیست، نوبت حریف"
        }

        _uiState.value = _uiState.value.copy(
            gameState = afterRoll,
            possibleMoves = moves,
            lastRoll = dice,
            lastRollId = nextDiceRollId(),
            statusMessage = message
        )

        // The engine may hand the turn to the AI during the roll, for example when no move exists
        // or the turn is lost, so the AI continues from here.
        if (afterRoll.currentPlayer.isAI && moves.isNotEmpty()) {
            playAiTurn(moves)
        } else if (afterRoll.currentPlayer.isAI) {
            continueAiIfNeeded(afterRoll)
        }
    }

    fun selectMove(move: Move) {
        val currentState = _uiState.value.gameState ?: return
        // Rejects moves that were not offered for the current roll, including stale picks after
        // possibleMoves has been cleared.
        if (move !in _uiState.value.possibleMoves) return

        // Counted before the move is applied, while the mover is still the current player.
        if (!currentState.currentPlayer.isAI && move.killsOpponent) {
            humanKillCount++
        }

        val animatedMove = buildAnimatedMove(currentState, move)
        // Captured before applyMove, because the current player may change afterwards.
        val wasHumanTurn = !currentState.currentPlayer.isAI
        val diceRolled = currentState.diceValue

        val newState = engine.applyMove(currentState.snapshot(), move)
        // The extra-turn hints appear only when the turn stays with the human; a win or a hand-off
        // to the AI clears the message.
        val message = when {
            newState.winnerId != null -> null
            newState.currentPlayer.isAI -> null
            wasHumanTurn && move.killsOpponent ->
                "مهره‌ی حریف را زدی! دوباره تاس بریز 🎲"
            wasHumanTurn && diceRolled == 6 ->
                "۶ آوردی - نوبت اضافه! دوباره تاس بریز 🎲"
            else -> null
        }

        _uiState.value = _uiState.value.copy(
            gameState = newState,
            possibleMoves = emptyList(),
            lastMove = animatedMove,
            statusMessage = message
        )

        if (newState.winnerId != null) {
            onGameFinished(newState.winnerId == HUMAN_ID)
            return
        }

        if (newState.currentPlayer.isAI) {
            continueAiIfNeeded(newState, delayMs = 600)
        }
    }

    /**
     * Returns without scheduling anything unless the game is ongoing, the AI is to play and a roll
     * is awaited; depth tracks how many times in a row the AI has continued.
     */
    internal fun continueAiIfNeeded(
        state: GameState,
        delayMs: Long = 500,
        depth: Int = 0
    ) {
        if (state.winnerId != null) return
        if (!state.currentPlayer.isAI) return
        if (state.phase != GamePhase.WAITING_FOR_ROLL) return

        // Guard against the AI rolling forever without being able to move
        if (depth > 30) {
            // Only the status text changes here; the game state is left as it is.
            _uiState.value = _uiState.value.copy(
                statusMessage = "حریف گیر کرد - نوبت به شما رسید"
            )
            return
        }

        viewModelScope.launch(block = SinglePlayerGameViewModelContinueAiIfNeededClosure(delayMs, this, state, depth))
    }

    /**
     * Waits 500 ms, then lets the AI pick from the offered moves and applies the pick through
     * selectMove, so AI moves pass the same checks and win handling as human moves.
     */
    internal fun playAiTurn(moves: List<Move>) {
        viewModelScope.launch {
            delay(500)
            selectMove(ai.chooseMove(moves, _uiState.value.gameState))
        }
    }

    /**
     * Without a session id, only local messages are shown and nothing is sent.
     */
    private fun onGameFinished(humanWon: Boolean) {
        if (resultSubmitted) return

        val sessionId = gameSessionId
        if (sessionId == null) {
            resultSubmitted = true
            _uiState.value = _uiState.value.copy(
                winnerMessage = if (humanWon) "بردید! 🎉" else "این بار باختید",
                errorMessage = "نتیجه ثبت نشد - بازی بدون اتصال به سرور شروع شده بود"
            )
            return
        }

        resultSubmitted = true
        val winnerMessage = if (humanWon) "بردید! 🎉" else "این بار باختید"

        viewModelScope.launch {
            runCatching {
                gameRepository.finishSession(sessionId, humanWon, humanKillCount)
            }
                .onSuccess { response ->
                    val newlyUnlocked = response.newlyUnlocked.firstOrNull()
                    // Balance before the server update, used to compute the coins earned
                    val coinsBefore = authRepository.profile.value?.coinBalance
                        ?: response.newCoinBalance
                    _uiState.value = _uiState.value.copy(
                        winnerMessage = winnerMessage,
                        newlyUnlockedAchievement = newlyUnlocked,
                        coinDelta = response.newCoinBalance - coinsBefore
                    )
                    // A failed refresh is swallowed, because the result is already on screen.
                    runCatching { authRepository.refreshProfile() }
                }
                .onFailure {
                    _uiState.value = _uiState.value.copy(
                        winnerMessage = winnerMessage,
                        errorMessage = "نتیجه‌ی بازی ثبت نشد — اتصال اینترنت را بررسی کنید"
                    )
                }
        }
    }
}

/**
 * Compared with winnerId to decide whether the human won.
 */
const val HUMAN_ID = "human"

const val AI_ID = "ai"
