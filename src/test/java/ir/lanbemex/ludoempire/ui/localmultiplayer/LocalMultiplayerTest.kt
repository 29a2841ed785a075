package ir.lanbemex.ludoempire.ui.localmultiplayer

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import ir.lanbemex.ludoempire.di.AppContainer
import ir.lanbemex.ludoempire.di.AppViewModelFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Two devices, each with its own container (so its own Nearby manager), over the Nearby stand-in. */
@RunWith(RobolectricTestRunner::class)
class LocalMultiplayerTest {
    private fun device() = AppViewModelFactory(AppContainer(ApplicationProvider.getApplicationContext()))
        .create(LocalMultiplayerViewModel::class.java)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun hostAndGuestConnectAndPlayToAWinner() {
        val host = device()
        val guest = device()
        host.startHosting("میزبان")
        guest.startDiscovering()
        idle()
        val peer = guest.uiState.value.discoveredPeers.single()
        assertEquals("میزبان", peer.name)
        guest.connectToPeer(peer, "مهمان")
        idle()
        assertEquals("مهمان", host.uiState.value.pendingConnectionRequest?.name)
        host.acceptIncomingRequest()
        idle()
        assertEquals(LocalMpPhase.IN_GAME, host.uiState.value.phase)
        assertEquals(LocalMpPhase.IN_GAME, guest.uiState.value.phase)
        assertEquals("مهمان", host.uiState.value.connectedPeerName)
        assertEquals("میزبان", guest.uiState.value.connectedPeerName)

        var passes = 0
        repeat(5000) {
            if (host.uiState.value.phase == LocalMpPhase.FINISHED) return@repeat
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
        assertTrue("no roll without a legal move", passes > 0)
    }
}
