package ir.lanbemex.ludoempire.domain.ai

import ir.lanbemex.ludoempire.domain.engine.GameEngine
import ir.lanbemex.ludoempire.domain.model.GamePhase
import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.domain.model.Move

/**
 * Expectimax برای تقریب درخت بازی.
 *
 * لودو بازی «مبتنی بر شانس» است (تاس). گره‌های شانس در درخت، میانگین
 * نتیجه‌ی هر شش حالت تاس را محاسبه می‌کنند.
 *
 * جستجو با محدودیت عمق و بودجه‌ی تعداد گره کنترل می‌شود.
 */
class LudoExpectimaxAi(
    /** عمق جستجوی پیشفرض. */
    private val maxDepth: Int = 2,
    private val evaluator: PositionEvaluator = PositionEvaluator(),
    /** حداکثر تعداد گره‌ای که در یک جستجو ارزیابی می‌شود. */
    private val nodeBudget: Int = 60_000,
) {
    private val engine = GameEngine()
    private var nodesVisited = 0

    /**
     * بهترین حرکت را با expectimax با عمق ثابت انتخاب می‌کند.
     * فرض: [possibleMoves] از قبل توسط [GameEngine.getPossibleMoves] روی
     * همین [state] (با تاس فعلی) محاسبه شده است.
     */
    fun chooseMove(state: GameState, possibleMoves: List<Move>): Move {
        require(possibleMoves.isNotEmpty()) { "لیست حرکت‌های ممکن نباید خالی باشد" }
        if (possibleMoves.size == 1) return possibleMoves.first()

        nodesVisited = 0
        val myId = state.currentPlayer.id

        var bestMove = possibleMoves[0]
        val firstState = state.deepCopy()
        engine.applyMove(firstState, bestMove)
        var bestScore = scoreOf(firstState, maxDepth, myId)

        for (move in possibleMoves.drop(1)) {
            val afterMove = state.deepCopy()
            engine.applyMove(afterMove, move)
            val score = scoreOf(afterMove, maxDepth, myId)
            if (score > bestScore) {
                bestScore = score
                bestMove = move
            }
        }
        return bestMove
    }

    /**
     * ارزش یک گره از دید [myId] را برمی‌گرداند، با عمق باقیمانده [depth].
     *  - پایان بازی، عمق صفر یا تمام شدن بودجه‌ی گره => ارزش‌گذاری مستقیم (ایستا).
     *  - همه‌ی شش حالت تاس => میانگین با احتمال مساوی ۱/۶
     *    هر کدام (این همان نودهای شانس expectimax هستند).
     *  - در هر حالت تاس منجر به حرکت => بهترین یا بدترین بسته به اینکه
     *    نوبت از آن من باشد یا حریف.
     */
    private fun scoreOf(state: GameState, depth: Int, myId: String): Double {
        if (state.phase == GamePhase.GAME_OVER) {
            return evaluator.evaluate(state, myId)
        }
        if (depth <= 0 || nodesVisited >= nodeBudget) {
            return evaluator.evaluate(state, myId)
        }

        var expected = 0.0
        for (roll in 1..6) {
            nodesVisited++
            val rolled = state.deepCopy()
            engine.rollDice(rolled, roll)

            val outcomeValue = when {
                rolled.phase == GamePhase.GAME_OVER -> evaluator.evaluate(rolled, myId)
                rolled.phase != GamePhase.MOVING -> {
                    // حرکتی لازم نیست؛ مستقیم به سطح بعدی
                    scoreOf(rolled, depth - 1, myId)
                }
                else -> {
                    // گره شانس منجر به گره انتخاب (max برای من، min برای حریف)
                    bestOutcomeAfterRoll(rolled, depth, myId)
                }
            }
            expected += outcomeValue / 6.0
        }
        return expected
    }

    /**
     * از بین حرکات ممکن برای بازیکن فعلی, ارزش نهایی هر یک را می‌سنجد.
     * اگر بازیکن فعلی «من» باشد، ماکزیمم برگردانده می‌شود؛ در غیر این صورت
     * مینیمم.
     */
    private fun bestOutcomeAfterRoll(state: GameState, depth: Int, myId: String): Double {
        val moves = engine.getPossibleMoves(state)
        if (moves.isEmpty()) return evaluator.evaluate(state, myId)

        val myTurn = (state.currentPlayer.id == myId)
        var best = if (myTurn) Double.NEGATIVE_INFINITY else Double.POSITIVE_INFINITY

        for (move in moves) {
            nodesVisited++
            val afterMove = state.deepCopy()
            engine.applyMove(afterMove, move)
            val value = scoreOf(afterMove, depth - 1, myId)
            best = if (myTurn) maxOf(best, value) else minOf(best, value)
            if (nodesVisited >= nodeBudget) break
        }
        return best
    }
}
