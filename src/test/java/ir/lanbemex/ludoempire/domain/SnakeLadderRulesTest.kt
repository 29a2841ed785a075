/*
 * Checks SnakeLadderEngine's board effects with fixed rolls on a shared two-player state.
 * rollAndMove moves the current player, applies ladders, snakes and the overshoot bounce, advances
 * the turn, and reports what happened. JUnit builds a new instance for each test, so each test
 * starts from a fresh engine and state.
 */
package ir.lanbemex.ludoempire.domain

import ir.lanbemex.ludoempire.domain.engine.SnakeLadderEngine
import ir.lanbemex.ludoempire.domain.model.PlayerColor
import ir.lanbemex.ludoempire.domain.model.SnakeLadderPhase
import ir.lanbemex.ludoempire.domain.model.SnakeLadderPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SnakeLadderRulesTest {
    private val engine = SnakeLadderEngine()
    private val state = engine.createInitialState(
        listOf(SnakeLadderPlayer("a", PlayerColor.RED), SnakeLadderPlayer("b", PlayerColor.GREEN))
    )
    private val a = state.players[0]
    private val b = state.players[1]

    @Test
    fun ladderAndSnakeMoveTheToken() {
        // A roll of 2 from a's starting square hits a ladder that takes a to 38, and the turn
        // passes to b.
        val up = engine.rollAndMove(state, 2)
        assertTrue(up.usedLadder)
        assertEquals(38, a.position)
        assertEquals(1, state.currentTurnIndex)

        b.position = 10
        // b rolls 6 from 10 to 16, which is a snake head. rolledToPosition keeps 16, while
        // position holds the square after the snake, 6.
        val down = engine.rollAndMove(state, 6)
        assertTrue(down.usedSnake)
        assertEquals(16, down.rolledToPosition)
        assertEquals(6, b.position)
    }

    @Test
    fun overshootBouncesAndExactHundredWins() {
        // 97 + 5 is 102, past 100, so the move is reported as bounced and a ends on 97.
        a.position = 97
        val over = engine.rollAndMove(state, 5)
        assertTrue(over.bounced)
        assertEquals(97, a.position)
        assertEquals(1, state.currentTurnIndex)

        // b's roll only hands the turn back to a. Then 97 + 3 reaches exactly 100, which wins.
        engine.rollAndMove(state, 1)
        val win = engine.rollAndMove(state, 3)
        assertTrue(win.finishesGame)
        assertFalse(win.bounced)
        assertEquals(100, a.position)
        assertEquals("a", state.winnerId)
        assertEquals(SnakeLadderPhase.GAME_OVER, state.phase)
    }
}
