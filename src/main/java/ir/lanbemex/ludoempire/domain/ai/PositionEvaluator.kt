package ir.lanbemex.ludoempire.domain.ai

import ir.lanbemex.ludoempire.domain.model.BoardConfig
import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.domain.model.Player
import ir.lanbemex.ludoempire.domain.model.PlayerColor
import ir.lanbemex.ludoempire.domain.model.TokenState

/**
 * A heuristic evaluator for Ludo game positions.
 *
 * [evaluate] returns a score from the perspective of [perspectiveId]:
 *   - Positive means the perspective player is winning.
 *   - Negative means they are losing.
 *   - 0.0 is a perfectly contested position.
 *   - [WIN_SCORE] / -[WIN_SCORE] indicate a win / loss.
 *
 * Evaluation components:
 * ─────────────────────
 * 1. Race progress  – how far each token has travelled toward home.
 * 2. Finished tokens – each finished token is a direct step toward winning.
 * 3. Vulnerability penalty – penalise tokens that opponents can easily hit.
 * 4. Threat bonus – reward tokens that are positioned to capture opponent tokens.
 * 5. Safety bonus – reward tokens sitting on safe squares.
 *
 * Weights are taken from [EvalWeights].
 */
class PositionEvaluator(private val weights: EvalWeights = EvalWeights()) {

    companion object {
        const val WIN_SCORE = 1_000_000.0
    }

    /**
     * Evaluates [state] from [perspectiveId]'s point of view.
     * Returns [WIN_SCORE] if that player has won, -[WIN_SCORE] if an opponent won.
     */
    fun evaluate(state: GameState, perspectiveId: String): Double {
        // Terminal states
        val winner = state.winnerId
        if (winner != null) {
            return if (winner == perspectiveId) WIN_SCORE else -WIN_SCORE
        }

        // A perspective id that matches no player gets a neutral 0.0 rather than an exception.
        val myPlayer = state.players.firstOrNull { it.id == perspectiveId } ?: return 0.0
        val opponents = state.players.filter { it.id != perspectiveId }

        val myScore = playerScore(state, myPlayer)
        // Scores against the strongest single opponent, not the sum of all opponents. With no
        // opponents the baseline is 0.0.
        val worstOpponentScore = opponents.maxOfOrNull { playerScore(state, it) } ?: 0.0

        return myScore - worstOpponentScore
    }

    // ── Internal scoring ──────────────────────────────────────────────────────

    /**
     * Returns a raw score for [player] in [state].
     * Higher is better for the player.
     */
    private fun playerScore(state: GameState, player: Player): Double {
        var score = 0.0

        for (token in player.tokens) {
            when (token.state) {
                // Finished tokens
                TokenState.FINISHED -> score += weights.finishedToken

                // At home base
                TokenState.HOME -> score += weights.tokenAtBase

                // In home stretch: base bonus plus progress within the stretch
                TokenState.HOME_STRETCH -> {
                    // Offset into the stretch, e.g. a token at HOME_STRETCH_BASE + 3 earns 3 *
                    // perStepProgress on top of homeStretchBase.
                    val stretchProgress = token.position - BoardConfig.HOME_STRETCH_BASE // 0–5
                    score += weights.homeStretchBase + stretchProgress * weights.perStepProgress
                }

                // Active on shared path: step-by-step progress, vulnerability penalty
                TokenState.ACTIVE, TokenState.SAFE -> {
                    val relPos = BoardConfig.absoluteToRelative(player.color, token.position)
                    // Progress component
                    score += relPos * weights.perStepProgress

                    // Safe-square bonus
                    if (token.state == TokenState.SAFE) score += weights.onSafeSquare

                    // Vulnerability: penalise if opponents can hit this token in the next 1–6 rolls
                    val threats = threatCount(state, player.color, token.position)
                    // The base penalty grows with each attacker, but the progress penalty applies
                    // once however many attackers there are.
                    if (threats > 0) {
                        score -= weights.vulnerabilityBase * threats
                        // Extra penalty scaled by progress (a deep-board vulnerable token is worse)
                        score -= relPos * weights.vulnerabilityProgressFactor
                    }

                    // Threat bonus: reward throwing a net over opponents
                    val capturable = captureOpportunities(state, player.color, token.position)
                    score += capturable * weights.threatBonus
                }
            }
        }

        return score
    }

    /**
     * Counts how many opponent tokens are within striking distance (1–6 steps behind
     * [myPosition] along the shared path). Returns 0 when [myPosition] is a safe square.
     */
    private fun threatCount(state: GameState, myColor: PlayerColor, myPosition: Int): Int {
        // Tokens at base (-1) or in the home stretch (100 and up) cannot be hit.
        if (!isOnSharedPath(myPosition)) return 0
        if (BoardConfig.isSafeZone(myPosition)) return 0

        var count = 0
        for (opp in state.players) {
            if (opp.color == myColor) continue
            for (oppToken in opp.tokens) {
                // Tokens still at base are not counted, even though a six could bring them onto
                // the board.
                if (oppToken.state !in listOf(TokenState.ACTIVE, TokenState.SAFE)) continue
                // Measured along the attacker's own path, since that path fixes which squares its
                // next roll can reach.
                val distance = distanceOnPath(opp.color, oppToken.position, myPosition)
                if (distance in 1..6) count++
            }
        }
        return count
    }

    /**
     * Counts how many opponent tokens this player's token could capture with a
     * single move (i.e., opponent tokens 1–6 steps ahead on the shared path,
     * not on safe squares).
     */
    private fun captureOpportunities(state: GameState, myColor: PlayerColor, myPosition: Int): Int {
        if (!isOnSharedPath(myPosition)) return 0

        var count = 0
        for (opp in state.players) {
            if (opp.color == myColor) continue
            for (oppToken in opp.tokens) {
                // SAFE-state tokens are skipped here. The safe-zone check on the next line also
                // skips any ACTIVE token standing on a safe square.
                if (oppToken.state != TokenState.ACTIVE) continue
                if (BoardConfig.isSafeZone(oppToken.position)) continue
                // Measured along this player's path, because this token is the one that would
                // move.
                val distance = distanceOnPath(myColor, myPosition, oppToken.position)
                if (distance in 1..6) count++
            }
        }
        return count
    }

    /**
     * Returns the number of steps from [fromAbsolute] to [toAbsolute] along
     * [color]'s relative path (only meaningful for shared-path squares).
     */
    private fun distanceOnPath(color: PlayerColor, fromAbsolute: Int, toAbsolute: Int): Int {
        // -1 lies outside 1..6, so callers count nothing for off-path squares.
        if (!isOnSharedPath(fromAbsolute) || !isOnSharedPath(toAbsolute)) return -1
        val fromRel = BoardConfig.absoluteToRelative(color, fromAbsolute)
        val toRel = BoardConfig.absoluteToRelative(color, toAbsolute)
        // Plain difference of relative steps, e.g. relative 10 to 14 gives 4. A negative result
        // means the target is behind.
        return toRel - fromRel
    }

    private fun isOnSharedPath(position: Int) = position in 0..99
}
