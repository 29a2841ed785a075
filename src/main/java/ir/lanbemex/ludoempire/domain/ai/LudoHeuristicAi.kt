/*
 * Chooses one move from a non-empty list according to difficulty. HARD with a state and more than
 * one move hands the choice to the expectimax search. Otherwise EASY and MEDIUM may return a
 * random move, at a fixed chance. Failing that, each move is scored from its flags, less an
 * exposure penalty, and the first top-scoring move is returned.
 */
package ir.lanbemex.ludoempire.domain.ai

import ir.lanbemex.ludoempire.domain.model.BoardConfig
import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.domain.model.Move
import ir.lanbemex.ludoempire.domain.model.PlayerColor
import ir.lanbemex.ludoempire.domain.model.TokenState
import kotlin.random.Random

/**
 * AI سه‌سطحی برای لودو.
 */
class LudoHeuristicAi(
    private val difficulty: AiDifficulty = AiDifficulty.MEDIUM,
    private val random: Random = Random.Default,
) {
    private data class Weights(
        val finish: Int,
        val kill: Int,
        val enterHomeStretch: Int,
        val safeZone: Int,
        val default: Int,
        val exposurePenalty: Int,
    )
    /**
     * Built lazily, so it is only created once a HARD call with a state runs; it searches depth 3
     * rather than the search's default of 2.
     */
    private val expectimax: LudoExpectimaxAi by lazy { LudoExpectimaxAi(maxDepth = 3) }

    fun chooseMove(possibleMoves: List<Move>, state: GameState? = null): Move {
        require(possibleMoves.isNotEmpty()) { "لیست حرکت‌های ممکن نباید خالی باشد" }

        // HARD + state => جستجوی expectimax
        if (difficulty == AiDifficulty.HARD && state != null && possibleMoves.size > 1) {
            return expectimax.chooseMove(state, possibleMoves)
        }

        // سطح‌های آسان و متوسط گاهی عمداً حرکت تصادفی انتخاب می‌کنند
        // تا مشابه یک آدم واقعی رفتار کنند.
        val mistake = mistakeChanceFor(difficulty)
        // With a single move, no random number is drawn. HARD has a zero chance, so it never moves
        // randomly.
        if (mistake > 0f && possibleMoves.size > 1 && random.nextFloat() < mistake) {
            return possibleMoves.random(random)
        }

        val w = weightsFor(difficulty)
        val me = state?.currentPlayer

        // Only the first true flag counts, so a move that both kills and reaches a safe zone
        // scores as a kill alone. The penalty applies only to HARD with a state: an exposed HARD
        // kill scores 95 - 35 = 60, which is below entering the home stretch (65).
        fun scoreOf(move: Move): Int = when {
            move.finishesGame -> w.finish
            move.killsOpponent -> w.kill
            move.entersHomeStretch -> w.enterHomeStretch
            move.reachesSafeZone -> w.safeZone
            else -> w.default
        }.let { base ->
            // جریمه اگر مقصد در دسترس مهره‌ی حریف باشد (فقط وقتی جریمه تعریف شده)
            if (w.exposurePenalty > 0 && state != null && me != null &&
                isExposedToCapture(state, me.color, move.toPosition)
            ) base - w.exposurePenalty else base
        }

        var bestMove = possibleMoves[0]
        var bestScore = scoreOf(bestMove)
        for (move in possibleMoves.drop(1)) {
            val score = scoreOf(move)
            // The strict comparison keeps the earliest move when scores tie.
            if (score > bestScore) {
                bestScore = score
                bestMove = move
            }
        }
        return bestMove
    }

    private fun mistakeChanceFor(difficulty: AiDifficulty) = when (difficulty) {
        AiDifficulty.EASY -> 0.45f
        AiDifficulty.MEDIUM -> 0.12f
        AiDifficulty.HARD -> 0f
    }

    private fun weightsFor(difficulty: AiDifficulty) = when (difficulty) {
        AiDifficulty.EASY   -> Weights(finish=100, kill=30, enterHomeStretch=40, safeZone=20, default=10, exposurePenalty=0)
        AiDifficulty.MEDIUM -> Weights(finish=100, kill=70, enterHomeStretch=60, safeZone=40, default=10, exposurePenalty=0)
        AiDifficulty.HARD   -> Weights(finish=100, kill=95, enterHomeStretch=65, safeZone=50, default=15, exposurePenalty=35)
    }

    /**
     * آیا مهره‌ای روی [absolutePos] در معرض زده شدن توسط مهره‌ی حریفی است
     * که دقیقاً ۱ تا ۶ خانه (relative) پشت آن قرار دارد؟
     */
    private fun isExposedToCapture(state: GameState, movingColor: PlayerColor, absolutePos: Int): Boolean {
        // Destinations off the shared track, or on a safe zone, are never reported as exposed.
        if (absolutePos !in 0 until BoardConfig.HOME_STRETCH_BASE) return false
        if (BoardConfig.isSafeZone(absolutePos)) return false
        for (player in state.players) {
            if (player.color == movingColor) continue
            for (token in player.tokens) {
                // Only tokens in the ACTIVE or SAFE state are treated as able to attack.
                if (token.state != TokenState.ACTIVE && token.state != TokenState.SAFE) continue
                val enemyRel = BoardConfig.absoluteToRelative(player.color, token.position)
                // Both positions are measured along the enemy's own route. For example, an enemy
                // at relative 10 and a target at relative 14 give a delta of 4, which counts as
                // exposed.
                val delta = BoardConfig.absoluteToRelative(player.color, absolutePos) - enemyRel
                if (delta in 1..6) return true
            }
        }
        return false
    }

}
