/*
 * Runs Snake & Ladder turns on a mutable SnakeLadderState. createInitialState builds a state for
 * two to four players with turn index 0. Each rollAndMove call then rolls a die or takes a forced
 * value, moves the current player, and applies the board's jumps. It either ends the game or
 * passes the turn. It changes the given state in place and also returns a result record of the
 * move.
 */
package ir.lanbemex.ludoempire.domain.engine

import ir.lanbemex.ludoempire.domain.model.SnakeLadderBoard
import ir.lanbemex.ludoempire.domain.model.SnakeLadderMoveResult
import ir.lanbemex.ludoempire.domain.model.SnakeLadderPhase
import ir.lanbemex.ludoempire.domain.model.SnakeLadderPlayer
import ir.lanbemex.ludoempire.domain.model.SnakeLadderState
import kotlin.random.Random

/**
 * Self-contained engine for the Snake & Ladder mini-game.
 */
class SnakeLadderEngine(private val random: Random = Random.Default) {

    fun createInitialState(
        players: List<SnakeLadderPlayer>,
        board: SnakeLadderBoard = SnakeLadderBoard.CLASSIC
    ): SnakeLadderState {
        // A player count outside 2..4 throws IllegalArgumentException before any state is built.
        require(players.size in 2..4) { "بازی مار و پله بین ۲ تا ۴ بازیکن پشتیبانی می\u200cشود" }
        return SnakeLadderState(board, players, 0)
    }

    /** Rolls the current player die and moves them, returning an explicit event. */
    fun rollAndMove(state: SnakeLadderState, forcedValue: Int? = null): SnakeLadderMoveResult {
        // This throws IllegalStateException whenever the phase is not WAITING_FOR_ROLL, for
        // example after GAME_OVER has been set below.
        check(state.phase == SnakeLadderPhase.WAITING_FOR_ROLL) { "بازی تمام شده یا الان نوبت تاس نیست" }
        // The upper bound of nextInt is exclusive, so random rolls fall in 1..6; a forcedValue is
        // used as given.
        val dice = forcedValue ?: random.nextInt(1, 7)
        // The die value is recorded on the state even when the move bounces.
        state.diceValue = dice
        val player = state.currentPlayer
        val from = player.position
        val rawTarget = from + dice

        // For example, a player on 97 who rolls 5 has a rawTarget of 102, so they stay on 97 with
        // bounced set and the turn still passes.
        val result = when {
            // Overshooting 100 leaves the player where they are
            rawTarget > 100 -> SnakeLadderMoveResult(
                playerId = player.id,
                diceValue = dice,
                fromPosition = from,
                rolledToPosition = from,
                finalPosition = from,
                bounced = true
            )

            else -> {
                // The position is only updated on this branch, after board resolution, so it ends
                // on the square reached after any jump.
                val finalPosition = state.board.resolve(rawTarget)
                player.position = finalPosition
                SnakeLadderMoveResult(
                    playerId = player.id,
                    diceValue = dice,
                    fromPosition = from,
                    rolledToPosition = rawTarget,
                    finalPosition = finalPosition,
                    usedLadder = state.board.ladders.containsKey(rawTarget),
                    usedSnake = state.board.snakes.containsKey(rawTarget),
                    finishesGame = finalPosition == 100
                )
            }
        }

        if (result.finishesGame) {
            state.phase = SnakeLadderPhase.GAME_OVER
            state.winnerId = player.id
        } else {
            // The turn rotates by modulo, so index 3 with 4 players wraps to 0; there is no extra
            // turn for any roll.
            state.currentTurnIndex = (state.currentTurnIndex + 1) % state.players.size
        }
        return result
    }
}
