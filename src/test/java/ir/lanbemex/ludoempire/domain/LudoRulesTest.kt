/*
 * Pins down the Ludo rules in GameEngine by writing token positions directly and feeding fixed
 * dice values. Each test calls rollDice, then getPossibleMoves, then applyMove, and checks the
 * turn index, dice value, phase and token states after each step. Positions follow the engine's
 * scheme as used here. Home is -1, each colour's track starts at its own absolute square (GREEN at
 * 13), and the home stretch runs from 101 to 105.
 */
package ir.lanbemex.ludoempire.domain

import ir.lanbemex.ludoempire.domain.engine.GameEngine
import ir.lanbemex.ludoempire.domain.model.GamePhase
import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.domain.model.Player
import ir.lanbemex.ludoempire.domain.model.PlayerColor
import ir.lanbemex.ludoempire.domain.model.Token
import ir.lanbemex.ludoempire.domain.model.TokenState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LudoRulesTest {
    private val engine = GameEngine()

    /**
     * Four tokens per player, ids 0 to 3, each built with the player's colour and left in its
     * initial state.
     */
    private fun player(id: String, color: PlayerColor) = Player(id, color, (0..3).map { Token(it, color) })

    /**
     * Player ids are the lower-case colour names, which is what winnerId is compared with later.
     */
    private fun game(vararg colors: PlayerColor) =
        engine.createInitialState(colors.map { player(it.name.lowercase(), it) })

    /**
     * Sets position and state directly, bypassing the engine's move rules. tokenId indexes the
     * player's token list.
     */
    private fun GameState.put(color: PlayerColor, tokenId: Int, position: Int, state: TokenState) {
        players.first { it.color == color }.tokens[tokenId].also { it.position = position; it.state = state }
    }

    @Test
    fun tokenLeavesHomeOnlyOnSix() {
        val s = game(PlayerColor.RED, PlayerColor.GREEN)
        // RED has every token at home, so a 5 gives no move. The turn passes to GREEN at once and
        // the dice value is reset to 0.
        engine.rollDice(s, 5)
        assertEquals("no move on 5: turn passes", 1, s.currentTurnIndex)
        assertEquals(0, s.diceValue)

        // GREEN's 6 offers one move per home token, each from -1 to 13, GREEN's start square. A
        // token placed there becomes SAFE.
        engine.rollDice(s, 6)
        val moves = engine.getPossibleMoves(s)
        assertEquals(4, moves.size)
        assertTrue(moves.all { it.fromPosition == -1 && it.toPosition == 13 })
        engine.applyMove(s, moves[0])
        assertEquals(TokenState.SAFE, s.players[1].tokens[0].state)
        assertEquals("a six gives another roll", 1, s.currentTurnIndex)
    }

    @Test
    fun captureSendsTokenHomeButNotOnSafeSquare() {
        val s = game(PlayerColor.RED, PlayerColor.YELLOW)
        // Setup for a roll of 2. RED token 0 goes from 3 onto YELLOW token 0 at 5, which is a
        // capture. RED token 1 goes from 6 onto YELLOW token 1 at 8, which is marked SAFE.
        s.put(PlayerColor.RED, 0, 3, TokenState.ACTIVE)
        s.put(PlayerColor.YELLOW, 0, 5, TokenState.ACTIVE)
        s.put(PlayerColor.RED, 1, 6, TokenState.ACTIVE)
        s.put(PlayerColor.YELLOW, 1, 8, TokenState.SAFE)

        engine.rollDice(s, 2)
        val moves = engine.getPossibleMoves(s)
        val kill = moves.first { it.tokenId == 0 }
        val safe = moves.first { it.tokenId == 1 }
        assertTrue(kill.killsOpponent)
        assertFalse(safe.killsOpponent)

        engine.applyMove(s, kill)
        val victim = s.players[1].tokens[0]
        assertEquals(-1, victim.position)
        assertEquals(TokenState.HOME, victim.state)
        assertEquals("a capture gives another roll", 0, s.currentTurnIndex)

        // RED's second roll of 2 moves token 1 onto square 8. The YELLOW token already there keeps
        // position 8 and its SAFE state.
        engine.rollDice(s, 2)
        engine.applyMove(s, engine.getPossibleMoves(s).first { it.tokenId == 1 })
        assertEquals(8, s.players[1].tokens[1].position)
        assertEquals(TokenState.SAFE, s.players[1].tokens[1].state)
    }

    @Test
    fun thirdSixPassesTheTurn() {
        val s = game(PlayerColor.RED, PlayerColor.BLUE)
        // Two sixes, each followed by a move, keep RED on turn. The third six in a row is handled
        // inside rollDice: the turn passes at once, the counter resets and nothing can be moved.
        repeat(2) {
            engine.rollDice(s, 6)
            engine.applyMove(s, engine.getPossibleMoves(s).first())
            assertEquals(0, s.currentTurnIndex)
        }
        engine.rollDice(s, 6)
        assertEquals(1, s.currentTurnIndex)
        assertEquals(0, s.consecutiveSixes)
        assertEquals(GamePhase.WAITING_FOR_ROLL, s.phase)
        assertTrue(engine.getPossibleMoves(s).isEmpty())
    }

    @Test
    fun homeStretchNeedsExactFinishAndFinishingAllWins() {
        val s = game(PlayerColor.GREEN, PlayerColor.RED)
        // GREEN starts at 13, so absolute 10 is its relative 49
        s.put(PlayerColor.GREEN, 0, 10, TokenState.ACTIVE)
        // Only token 0 is out of home and a 3 is not a six, so this is the single move. From
        // relative 49, a 3 lands on 101.
        engine.rollDice(s, 3)
        val enter = engine.getPossibleMoves(s).single()
        assertTrue(enter.entersHomeStretch)
        assertEquals(101, enter.toPosition)
        engine.applyMove(s, enter)
        assertEquals(TokenState.HOME_STRETCH, s.players[0].tokens[0].state)

        // Puts GREEN back on turn no matter where the previous move left the turn.
        s.currentTurnIndex = 0
        // From 101, a 5 would reach 106, past 105, so no move is offered.
        engine.rollDice(s, 5)
        assertTrue("overshooting 105 is not a move", engine.getPossibleMoves(s).isEmpty())

        // Marks the other three tokens FINISHED at 105, so that finishing token 0 completes the
        // set.
        s.players[0].tokens.drop(1).forEach { it.position = 105; it.state = TokenState.FINISHED }
        s.currentTurnIndex = 0
        // 101 + 4 reaches 105 exactly. The move is flagged finishesGame before it is applied,
        // while winnerId is still null.
        engine.rollDice(s, 4)
        val finish = engine.getPossibleMoves(s).single()
        assertTrue(finish.finishesGame)
        assertNull(s.winnerId)
        engine.applyMove(s, finish)
        assertEquals("green", s.winnerId)
        assertEquals(GamePhase.GAME_OVER, s.phase)
    }
}
