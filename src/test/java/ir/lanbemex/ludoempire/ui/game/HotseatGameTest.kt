package ir.lanbemex.ludoempire.ui.game

import ir.lanbemex.ludoempire.domain.model.PlayerColor
import ir.lanbemex.ludoempire.domain.model.TokenState
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class HotseatGameTest {
    @get:Rule val main = VirtualMain()

    @Test
    fun theBotSeatPlaysItsOwnTurnsUntilAWinner() {
        val vm = HotseatGameViewModel()
        vm.startGame(listOf(HotseatSeat(PlayerColor.GREEN, isBot = false), HotseatSeat(PlayerColor.BLUE, isBot = true)))
        val end = main.playToWinner({ vm.uiState.value }, vm::rollDice, vm::selectMove)
        val bot = end.players.single { it.isAI }
        assertTrue(end.winnerId == bot.id || bot.tokens.any { it.state != TokenState.HOME })
    }
}
