/*
 * Plays a whole snakes-and-ladders game between two seats on a seeded engine, keeping each roll's
 * result. It then checks that the first ladder and the first snake each moved a token to the end
 * the board maps for them, that the winner stands on 100, and that the last result is marked as
 * finishing the game.
 */
package ir.lanbemex.ludoempire.ui.snakeladder

import ir.lanbemex.ludoempire.domain.engine.SnakeLadderEngine
import ir.lanbemex.ludoempire.domain.model.PlayerColor
import ir.lanbemex.ludoempire.domain.model.SnakeLadderMoveResult
import ir.lanbemex.ludoempire.ui.game.VirtualMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import kotlin.random.Random

class SnakeLadderGameTest {
    @get:Rule val main = VirtualMain()

    @Test
    fun aGameClimbsALadderSlidesDownASnakeAndEndsOn100() {
        // Random(1) fixes the dice sequence, so every run plays the same game and reaches the
        // ladder and snake looked for below.
        val vm = SnakeLadderViewModel(SnakeLadderEngine(Random(1)))
        vm.startGame(listOf(SnakeLadderSeat(PlayerColor.RED, false), SnakeLadderSeat(PlayerColor.GREEN, false)))
        val results = mutableListOf<SnakeLadderMoveResult>()
        // The cap of 1000 results stops the loop if nobody wins. The first { } calls below throw
        // if the game never used a ladder or a snake.
        while (vm.uiState.value.gameState!!.winnerId == null && results.size < 1000) {
            vm.rollDice()
            // The result is read only after pump(); the !! on the next line fails if the roll left
            // no lastResult.
            main.pump()
            results += vm.uiState.value.lastResult!!
        }
        val state = vm.uiState.value.gameState!!
        val ladder = results.first { it.usedLadder }
        val snake = results.first { it.usedSnake }
        assertEquals(state.board.ladders[ladder.rolledToPosition], ladder.finalPosition)
        assertEquals(state.board.snakes[snake.rolledToPosition], snake.finalPosition)
        assertEquals(100, state.players.single { it.id == state.winnerId }.position)
        assertTrue(results.last().finishesGame)
    }
}
