/*
 * Runs the Ludo rules by changing the given GameState in place and returning that same object. A
 * turn goes rollDice, then getPossibleMoves, then applyMove: rollDice sets the die and the phase,
 * getPossibleMoves turns each token into at most one legal Move through evaluateMove, and
 * applyMove carries out captures, the token's new state, the win check and the turn hand-off. The
 * phase moves from WAITING_FOR_ROLL to MOVING and then back to WAITING_FOR_ROLL, or to GAME_OVER
 * on a win. The random source can be injected, so dice rolls can be made deterministic.
 */
package ir.lanbemex.ludoempire.domain.engine

import ir.lanbemex.ludoempire.domain.model.BoardConfig
import ir.lanbemex.ludoempire.domain.model.GamePhase
import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.domain.model.Move
import ir.lanbemex.ludoempire.domain.model.Player
import ir.lanbemex.ludoempire.domain.model.PlayerColor
import ir.lanbemex.ludoempire.domain.model.Token
import ir.lanbemex.ludoempire.domain.model.TokenState
import kotlin.random.Random

/**
 * Core Ludo rules engine.
 * It has no Android or UI dependencies.
 */
class GameEngine(
    private val random: Random = Random.Default
) {

    fun createInitialState(players: List<Player>): GameState {
        // Throws IllegalArgumentException for fewer than 2 or more than 4 players.
        require(players.size in 2..4) { "بازی منچ بین ۲ تا ۴ بازیکن پشتیبانی می\u200cشود" }
        return GameState(players, 0)
    }

    /** Rolls the current player's die unless a value is forced. */
    fun rollDice(state: GameState, forcedValue: Int? = null): GameState {
        // Throws IllegalStateException if a roll is requested while a move is still pending or the
        // game is over.
        check(state.phase == GamePhase.WAITING_FOR_ROLL) { "الان نوبت انداختن تاس نیست" }
        // nextInt(1, 7) yields 1 to 6 inclusive; a forced value is used as given, without range
        // checks.
        val dice = forcedValue ?: random.nextInt(1, 7)
        state.diceValue = dice

        // The streak is kept across the extra turns a 6 grants, because applyMove never resets it;
        // only advanceTurn does.
        state.consecutiveSixes = if (dice == 6) state.consecutiveSixes + 1 else 0
        // A third six in a row forfeits the turn: rolls 6, 6, 6 push the counter to 1, 2, 3, the
        // die is cleared, and play passes to the next player.
        if (state.consecutiveSixes == 3) {
            state.consecutiveSixes = 0
            state.diceValue = 0
            advanceTurn(state)
            state.phase = GamePhase.WAITING_FOR_ROLL
            return state
        }

        val moves = getPossibleMoves(state)
        if (moves.isEmpty()) {
            // With no legal move, a 6 keeps the turn and the same player simply rolls again; any
            // other value passes the turn.
            if (dice != 6) {
                advanceTurn(state)
                state.diceValue = 0
            }
            state.phase = GamePhase.WAITING_FOR_ROLL
        } else {
            state.phase = GamePhase.MOVING
        }
        return state
    }

    fun getPossibleMoves(state: GameState): List<Move> {
        val player = state.currentPlayer
        val dice = state.diceValue
        // A die of 0 means no roll is pending, so nothing can move.
        if (dice == 0) return emptyList()

        return player.tokens.mapNotNull { token -> evaluateMove(state, player, token, dice) }
    }

    private fun evaluateMove(
        state: GameState,
        player: Player,
        token: Token,
        dice: Int
    ): Move? {
        return when (token.state) {
            TokenState.HOME -> {
                // Leaving base needs exactly a 6, and the token lands on the player's relative
                // square 0 unless another of their own tokens already sits there.
                if (dice != 6) return null
                val target = BoardConfig.relativeToAbsolute(player.color, 0)
                if (hasOwnTokenAt(player, target, token.id)) return null
                Move(
                    tokenId = token.id,
                    fromPosition = -1,
                    toPosition = target,
                    killsOpponent = hasOpponentToKill(state, player.color, target),
                    reachesSafeZone = BoardConfig.isSafeZone(target)
                )
            }

            TokenState.ACTIVE, TokenState.SAFE -> {
                val fromPosition = token.position
                val relative = BoardConfig.absoluteToRelative(player.color, fromPosition)
                val targetRelative = relative + dice
                // A move that would overshoot relative 56 is illegal; for example, relative 52
                // plus a roll of 5 gives 57 and is rejected.
                if (targetRelative > 56) return null

                // Relative steps past the entry are mapped into the stretch, so
                // STEPS_TO_HOME_ENTRY + 2 becomes HOME_STRETCH_BASE + 2.
                if (targetRelative >= BoardConfig.STEPS_TO_HOME_ENTRY) {
                    // Home-stretch squares are numbered from 100 upwards; 105 is the finish
                    val stretchTarget = BoardConfig.HOME_STRETCH_BASE + (targetRelative - BoardConfig.STEPS_TO_HOME_ENTRY)
                    if (hasOwnTokenAt(player, stretchTarget, token.id)) return null
                    Move(
                        tokenId = token.id,
                        fromPosition = fromPosition,
                        toPosition = stretchTarget,
                        entersHomeStretch = true,
                        finishesGame = stretchTarget == BoardConfig.FINISH_POSITION
                    )
                } else {
                    val target = BoardConfig.relativeToAbsolute(player.color, targetRelative)
                    if (hasOwnTokenAt(player, target, token.id)) return null
                    Move(
                        tokenId = token.id,
                        fromPosition = fromPosition,
                        toPosition = target,
                        killsOpponent = hasOpponentToKill(state, player.color, target),
                        reachesSafeZone = BoardConfig.isSafeZone(target)
                    )
                }
            }

            TokenState.HOME_STRETCH -> {
                val target = token.position + dice
                // The finish must be reached by exact count; overshooting rolls are not allowed.
                if (target > BoardConfig.FINISH_POSITION) return null
                if (hasOwnTokenAt(player, target, token.id)) return null
                Move(
                    tokenId = token.id,
                    fromPosition = token.position,
                    toPosition = target,
                    finishesGame = target == BoardConfig.FINISH_POSITION
                )
            }

            TokenState.FINISHED -> null
        }
    }

    private fun hasOpponentToKill(
        state: GameState,
        playerColor: PlayerColor,
        target: Int
    ): Boolean {
        // Tokens on safe squares and tokens in SAFE state can never be captured; only ACTIVE
        // opponent tokens count.
        if (BoardConfig.isSafeZone(target)) return false
        return state.players.any { opponent ->
            opponent.color != playerColor && opponent.tokens.any { enemyToken ->
                enemyToken.position == target && enemyToken.state == TokenState.ACTIVE
            }
        }
    }

    /**
     * Tokens that are at base or finished do not block, so own tokens may not stack only on board
     * squares and in the stretch.
     */
    private fun hasOwnTokenAt(player: Player, target: Int, ignoredTokenId: Int): Boolean {
        return player.tokens.any { token ->
            token.id != ignoredTokenId &&
                token.position == target &&
                token.state in listOf(TokenState.ACTIVE, TokenState.SAFE, TokenState.HOME_STRETCH)
        }
    }

    fun applyMove(state: GameState, move: Move): GameState {
        val player = state.currentPlayer
        // Throws NoSuchElementException if the move's tokenId is not among the current player's
        // tokens.
        val token = player.tokens.first { it.id == move.tokenId }

        // Every ACTIVE opponent token on the target square is sent back to base at position -1.
        if (move.killsOpponent) {
            state.players
                .filter { it.color != player.color }
                .forEach { opponent ->
                    opponent.tokens
                        .filter { it.position == move.toPosition && it.state == TokenState.ACTIVE }
                        .forEach {
                            it.position = -1
                            it.state = TokenState.HOME
                        }
                }
        }

        token.position = move.toPosition
        // The branches are checked in order, so a finishing move becomes FINISHED even though it
        // also lies in the stretch.
        token.state = when {
            move.finishesGame -> TokenState.FINISHED
            move.entersHomeStretch -> TokenState.HOME_STRETCH
            move.toPosition >= BoardConfig.HOME_STRETCH_BASE -> TokenState.HOME_STRETCH
            BoardConfig.isSafeZone(move.toPosition) -> TokenState.SAFE
            else -> TokenState.ACTIVE
        }

        // A winning move ends the game right away, and the extra-turn logic below is skipped.
        if (player.hasWon()) {
            state.winnerId = player.id
            state.phase = GamePhase.GAME_OVER
            return state
        }

        // Rolling a 6 or making a capture keeps the turn; clearing the die forces the next action
        // to be a roll.
        val extraTurn = state.diceValue == 6 || move.killsOpponent
        state.diceValue = 0
        if (!extraTurn) advanceTurn(state)
        state.phase = GamePhase.WAITING_FOR_ROLL
        return state
    }

    private fun advanceTurn(state: GameState) {
        // The index wraps around, so with 4 players index 3 returns to 0; the six streak also
        // resets.
        state.currentTurnIndex = (state.currentTurnIndex + 1) % state.players.size
        state.consecutiveSixes = 0
    }
}
