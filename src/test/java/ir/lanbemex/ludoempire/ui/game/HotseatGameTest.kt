/*
 * Starts a hotseat game with one human and one bot seat through the real AppViewModelFactory, then
 * plays the human's turns with VirtualMain until someone wins. VirtualMain fails whenever a bot
 * turn waits for input, so reaching a winner shows the bot seat moved by itself.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.test.core.app.ApplicationProvider
import ir.lanbemex.ludoempire.di.AppContainer
import ir.lanbemex.ludoempire.di.AppViewModelFactory
import ir.lanbemex.ludoempire.domain.model.PlayerColor
import ir.lanbemex.ludoempire.domain.model.TokenState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HotseatGameTest {
    @get:Rule val main = VirtualMain()
    private val factory = AppViewModelFactory(AppContainer(ApplicationProvider.getApplicationContext()))

    @Test
    fun theBotSeatPlaysItsOwnTurnsUntilAWinner() {
        val vm = factory.create(HotseatGameViewModel::class.java)
        vm.startGame(listOf(HotseatSeat(PlayerColor.GREEN, isBot = false), HotseatSeat(PlayerColor.BLUE, isBot = true)))
        // The isAI flags follow seat order: the second seat is the bot.
        assertEquals(listOf(false, true), vm.uiState.value.gameState!!.players.map { it.isAI })
        val end = main.playToWinner({ vm.uiState.value }, vm::rollDice, vm::selectMove)
        val bot = end.players.single { it.isAI }
        // Either the bot won, or, if the human won, the bot still has a token away from home.
        assertTrue(end.winnerId == bot.id || bot.tokens.any { it.state != TokenState.HOME })
    }
}
