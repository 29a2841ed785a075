/*
 * Plays a whole three-player Ludo game with seeded randomness and checks that every AI only
 * returns moves from the legal list it was given. Each heuristic difficulty chooses from the moves
 * alone, and all but the last also choose with a copy of the state. The hardest heuristic and a
 * depth-2 expectimax search join only on every 15th choice that has more than one move. One of the
 * picks is applied each turn, so the game must produce a winner within 3000 rolls.
 */
package ir.lanbemex.ludoempire.domain

import ir.lanbemex.ludoempire.domain.ai.AiDifficulty
import ir.lanbemex.ludoempire.domain.ai.LudoExpectimaxAi
import ir.lanbemex.ludoempire.domain.ai.LudoHeuristicAi
import ir.lanbemex.ludoempire.domain.engine.GameEngine
import ir.lanbemex.ludoempire.domain.model.Player
import ir.lanbemex.ludoempire.domain.model.PlayerColor
import ir.lanbemex.ludoempire.domain.model.Token
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.random.Random

class LudoAiTest {

    /** A three-player game where every AI is asked at each choice; the expensive searches only now and then. */
    @Test
    fun everyAiPicksOnlyLegalMoves() {
        // Fixed seeds, and each heuristic seeded with its difficulty's ordinal, make the game
        // identical on every run.
        val engine = GameEngine(Random(7))
        val s = engine.createInitialState(listOf(PlayerColor.RED, PlayerColor.GREEN, PlayerColor.BLUE).map { c ->
            Player(c.name, c, (0..3).map { Token(it, c) }, isAI = true)
        })
        val heuristics = AiDifficulty.values().map { LudoHeuristicAi(it, Random(it.ordinal)) }
        val hard = heuristics.last()
        val expectimax = LudoExpectimaxAi(maxDepth = 2)
        var choices = 0
        var turns = 0
        // turns is incremented in the loop condition, including turns with no legal move, so the
        // cap counts rolls rather than moves.
        while (s.winnerId == null && turns++ < 3000) {
            engine.rollDice(s)
            val moves = engine.getPossibleMoves(s)
            if (moves.isEmpty()) continue
            val picks = heuristics.map { it.chooseMove(moves) } +
                heuristics.dropLast(1).map { it.chooseMove(moves, s.deepCopy()) }.toMutableList().apply {
                    // Because && short-circuits, choices only grows when there is a real choice.
                    // The value is tested before the increment, so the very first such choice
                    // already includes both searches.
                    if (moves.size > 1 && choices++ % 15 == 0) {
                        add(hard.chooseMove(moves, s.deepCopy()))
                        add(expectimax.chooseMove(s.deepCopy(), moves))
                    }
                }
            picks.forEach { assertTrue("illegal move $it among $moves", it in moves) }
            // picks[turns % picks.size] rotates which AI's pick is played. With n difficulties,
            // picks holds 2n-1 entries, or 2n+1 when the searches joined.
            engine.applyMove(s, picks[turns % picks.size])
        }
        assertNotNull("game did not end", s.winnerId)
        // Fails if real choices were so rare that the searches were barely exercised.
        assertTrue(choices > 5)
    }
}
