package ir.lanbemex.ludoempire.ui.game

import ir.lanbemex.ludoempire.domain.model.GamePhase
import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.domain.model.Move
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.Assert.assertFalse
import org.junit.rules.TestWatcher
import org.junit.runner.Description

/** Runs view-model coroutines in virtual time; [pump] also waits for answers from the stand-in. */
class VirtualMain : TestWatcher() {
    private val scheduler = TestCoroutineScheduler()

    override fun starting(description: Description) = Dispatchers.setMain(StandardTestDispatcher(scheduler))

    override fun finished(description: Description) = Dispatchers.resetMain()

    fun pump(until: () -> Boolean = { true }) {
        repeat(1000) {
            scheduler.advanceUntilIdle()
            if (until()) return
            Thread.sleep(10)
        }
        error("timed out")
    }

    /** Plays every human turn (roll, then the first legal move) until somebody wins; bots must play themselves. */
    fun playToWinner(ui: () -> SinglePlayerUiState, roll: () -> Unit, select: (Move) -> Unit): GameState {
        repeat(3000) {
            pump()
            val state = ui()
            val game = state.gameState!!
            if (game.winnerId != null) return game
            assertFalse("a bot's turn waits for input", game.currentPlayer.isAI)
            if (game.phase == GamePhase.WAITING_FOR_ROLL) roll() else select(state.possibleMoves.first())
        }
        error("no winner")
    }
}
