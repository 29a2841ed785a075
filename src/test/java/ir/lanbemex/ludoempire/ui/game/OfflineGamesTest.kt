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
class OfflineGamesTest {
    @get:Rule val main = VirtualMain()
    private val factory = AppViewModelFactory(AppContainer(ApplicationProvider.getApplicationContext()))

    @Test
    fun theBotSeatPlaysItsOwnTurnsUntilAWinner() {
        val vm = factory.create(HotseatGameViewModel::class.java)
        vm.startGame(listOf(HotseatSeat(PlayerColor.GREEN, isBot = false), HotseatSeat(PlayerColor.BLUE, isBot = true)))
        assertEquals(listOf(false, true), vm.uiState.value.gameState!!.players.map { it.isAI })
        val end = main.playToWinner({ vm.uiState.value }, vm::rollDice, vm::selectMove)
        val bot = end.players.single { it.isAI }
        assertTrue(end.winnerId == bot.id || bot.tokens.any { it.state != TokenState.HOME })
    }

    @Test
    fun aChosenThemeAndSkinAreThereForTheNextViewModels() {
        factory.create(BoardThemeViewModel::class.java).select(BoardTheme.WOODEN)
        factory.create(TokenSkinViewModel::class.java).select(TokenSkin.GEM)
        main.pump()

        val next = AppViewModelFactory(AppContainer(ApplicationProvider.getApplicationContext()))
        val theme = next.create(BoardThemeViewModel::class.java)
        val skin = next.create(TokenSkinViewModel::class.java)
        main.pump()
        assertEquals(BoardTheme.WOODEN, theme.theme.value)
        assertEquals(TokenSkin.GEM, skin.skin.value)
    }
}
