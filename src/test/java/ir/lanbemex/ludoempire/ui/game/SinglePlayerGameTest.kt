/*
 * For each AiDifficulty, seeds and logs in a fresh user, starts a single-player game and checks
 * that StubBackend holds exactly one session for that user at the start and marks it finished once
 * VirtualMain has played the human to a winner. The view model's coroutines run in virtual time,
 * while pump also sleeps in real time so the backend's answers can arrive.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.test.core.app.ApplicationProvider
import ir.lanbemex.ludoempire.di.AppContainer
import ir.lanbemex.ludoempire.di.AppViewModelFactory
import ir.lanbemex.ludoempire.domain.ai.AiDifficulty
import ir.lanbemex.ludoempire.stub.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SinglePlayerGameTest {
    @get:Rule val main = VirtualMain()
    private val stub = StubBackend.ensureStarted()
    private val container = AppContainer(ApplicationProvider.getApplicationContext())

    @Test
    fun aGameAgainstEachDifficultyEndsWithTheSessionFinishedOnTheBackend() {
        for (difficulty in AiDifficulty.values()) {
            // A distinct user per difficulty keeps each pass's session count separate from earlier
            // passes.
            val name = "solo_${difficulty.name.lowercase()}"
            val userId = stub.seedUser(name, coins = 500)
            runBlocking { container.authRepository.login(name, "password123") }
            val vm = AppViewModelFactory(container).create(SinglePlayerGameViewModel::class.java)

            vm.startGame(difficulty)
            // The wait ends on either a game or an error, so a failed start does not time out; the
            // session count below then fails instead.
            main.pump { vm.uiState.value.gameState != null || vm.uiState.value.errorMessage != null }
            assertEquals(1, stub.sessions.values.count { it.userId == userId })

            val end = main.playToWinner({ vm.uiState.value }, vm::rollDice, vm::selectMove)
            // The coin delta arrives only after the finish reaches the backend.
            main.pump { vm.uiState.value.coinDelta != null || vm.uiState.value.errorMessage != null }
            val ui = vm.uiState.value
            assertNull(ui.errorMessage)
            // The human player's id is "human", so the expected message follows who won.
            assertEquals(if (end.winnerId == "human") "بردید! 🎉" else "این بار باختید", ui.winnerMessage)
            assertNotNull(ui.coinDelta)
            assertTrue(stub.sessions.values.single { it.userId == userId }.finished)
        }
    }
}
