/*
 * Builds two LocalMultiplayerViewModels, each from its own AppContainer, and connects them: the
 * host advertises under a name, the guest discovers it, asks to connect and the host accepts.
 * Every step is followed by idling the Robolectric main looper, which is what lets the other
 * device see it. The first test plays both sides to a finished game and checks after each step
 * that the two game states are equal; the second composes the host's screen with a paused clock
 * and taps a token while the die is still rolling.
 */
package ir.lanbemex.ludoempire.ui.localmultiplayer

import android.os.Looper
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.SemanticsMatcher
import androidx.test.core.app.ApplicationProvider
import ir.lanbemex.ludoempire.di.AppContainer
import ir.lanbemex.ludoempire.di.AppViewModelFactory
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.domain.model.GamePhase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Two devices, each with its own container (so its own Nearby manager), over the Nearby stand-in. */
@RunWith(RobolectricTestRunner::class)
class LocalMultiplayerTest {
    @get:Rule val compose = createComposeRule()
    /**
     * Each call builds a new container, so each view model acts as a separate device.
     */
    private fun factory() = AppViewModelFactory(AppContainer(ApplicationProvider.getApplicationContext()))
    private fun device() = factory().create(LocalMultiplayerViewModel::class.java)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A host named [hostName] and a guest in one game (the stand-in's devices live in this one process). */
    private fun connected(hostName: String): Pair<LocalMultiplayerViewModel, LocalMultiplayerViewModel> {
        val host = device()
        val guest = device()
        host.startHosting(hostName)
        guest.startDiscovering()
        idle()
        // single fails unless exactly one discovered peer carries the host's name.
        val peer = guest.uiState.value.discoveredPeers.single { it.name == hostName }
        // The guest's display name travels with the request and shows on the host as the pending
        // request's name.
        guest.connectToPeer(peer, "مهمان")
        idle()
        assertEquals("مهمان", host.uiState.value.pendingConnectionRequest?.name)
        host.acceptIncomingRequest()
        idle()
        return host to guest
    }

    @Test
    fun hostAndGuestConnectAndPlayToAWinner() {
        val (host, guest) = connected("میزبان")
        assertEquals(LocalMpPhase.IN_GAME, host.uiState.value.phase)
        assertEquals(LocalMpPhase.IN_GAME, guest.uiState.value.phase)
        assertEquals("مهمان", host.uiState.value.connectedPeerName)
        assertEquals("میزبان", guest.uiState.value.connectedPeerName)

        // Counts rolls that left no legal move, in which case no move is selected.
        var passes = 0
        repeat(5000) {
            // return@repeat only ends this pass; once the game is finished, the remaining passes
            // do nothing.
            if (host.uiState.value.phase == LocalMpPhase.FINISHED) return@repeat
            // Player ids are "host" and "guest"; whoever holds the turn rolls on their own view
            // model.
            val roller = if (host.uiState.value.gameState!!.currentPlayer.id == "host") host else guest
            roller.rollDice()
            val moves = roller.uiState.value.possibleMoves
            if (moves.isEmpty()) passes++ else roller.selectMove(moves.first())
            idle()
            // Both devices hold the same game after every roll and move.
            assertEquals(host.uiState.value.gameState, guest.uiState.value.gameState)
        }
        assertEquals(LocalMpPhase.FINISHED, host.uiState.value.phase)
        assertEquals(LocalMpPhase.FINISHED, guest.uiState.value.phase)
        assertNotNull(host.uiState.value.gameState!!.winnerId)
        // A pass above zero shows the no-move path was exercised during the game.
        assertTrue("no roll without a legal move", passes > 0)
    }

    @Test
    fun theDieComesBackAfterATokenIsTappedWhileItStillRolls() {
        val (host, guest) = connected("میزبان ۲")
        // With auto-advance off, the die's animation stays mid-roll until time is advanced by
        // hand.
        compose.mainClock.autoAdvance = false
        compose.setContent {
            // The screen gets the connected host view model; the provided factory only serves
            // other view models the screen asks for.
            CompositionLocalProvider(LocalAppViewModelFactory provides factory()) { LocalMultiplayerScreen("میزبان", {}, host) }
        }
        // The die: the clickable beside the turn strip that is not one of the corner buttons.
        val die = compose.onNode(hasClickAction() and hasAnySibling(hasText("نوبت", substring = true)) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription))
        var quickTaps = 0
        repeat(3000) {
            // The loop stops after three quick taps or when the game leaves IN_GAME.
            if (quickTaps == 3 || host.uiState.value.phase != LocalMpPhase.IN_GAME) return@repeat
            val game = host.uiState.value.gameState!!
            // Guest turns are played directly on its view model, taking the first legal move if
            // any.
            if (game.currentPlayer.id == "guest") {
                guest.rollDice()
                guest.uiState.value.possibleMoves.firstOrNull()?.let(guest::selectMove)
            } else if (game.phase == GamePhase.WAITING_FOR_ROLL) {
                die.assertIsEnabled().performClick()
                // One frame starts the roll animation without finishing it.
                compose.mainClock.advanceTimeByFrame()
                // The token is tapped while the die still rolls.
                host.uiState.value.possibleMoves.firstOrNull()?.let { host.selectMove(it); quickTaps++ }
            }
            idle()
            // A further second lets the animation finish, so the next pass's assertIsEnabled
            // checks the die came back.
            compose.mainClock.advanceTimeBy(1000)
        }
        // Three taps during a rolling die must each have left the die usable again.
        assertEquals(3, quickTaps)
    }
}
