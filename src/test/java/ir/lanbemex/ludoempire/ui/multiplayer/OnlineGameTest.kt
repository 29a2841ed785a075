/*
 * Plays online matches between OnlinePlayer accounts on StubBackend, each with its own container,
 * OnlineGameViewModel and realtime socket. Every player made is kept in players and closed in the
 * After method, so sockets are shut even when a test fails. matchUp pairs two players in a given
 * mode before the assertions, playUntil plays turns for the listed players until its condition
 * holds, and awaitUntil waits for a condition named by its first argument. Tests cover classic,
 * card, adventure and survivor matches, reconnecting after a refused handshake, a private room
 * with a spectator, quick chat and rematch.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.stub.StubBackend
import ir.lanbemex.ludoempire.ui.home.RecentMatchesViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Online play through OnlineGameViewModel and RealtimeSocket, two accounts against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class OnlineGameTest {
    @get:Rule
    val compose = createComposeRule()
    private val players = mutableListOf<OnlinePlayer>()

    /**
     * Both players are registered for closing as soon as they are created.
     */
    private fun two(seed: Int = 1) = twoPlayers(seed).also { players += it.toList() }

    @After
    fun closeAll() = players.forEach { it.close() }

    @Test
    fun classicMatchIsFoundAndPlayedToAWinner() {
        val (a, b) = two()
        matchUp(a, b)
        // Each side sees the other as its opponent.
        assertEquals(b.userId, a.state.opponentUserId)
        assertEquals(a.name, b.state.opponentDisplayName)
        playUntil(listOf(a, b), "a winner") { a.state.phase == OnlinePhase.FINISHED && b.state.phase == OnlinePhase.FINISHED }
        val winner = a.state.gameState!!.winnerId
        assertTrue(winner == a.userId || winner == b.userId)
        // Both sides agree on the same winner.
        assertEquals(winner, b.state.gameState!!.winnerId)
        awaitUntil("the summary") { b.state.matchSummary != null }
        // The summary is keyed by user id, and the winner has all 4 tokens home.
        assertEquals(4, b.state.matchSummary!![winner]!!.tokensHome)
        // The stand-in has recorded the game: it heads the home feed of each player.
        for (p in listOf(a, b)) {
            // A new RecentMatchesViewModel from each player's factory loads that player's feed.
            val feed = p.factory.create(RecentMatchesViewModel::class.java)
            awaitUntil("the home feed") { feed.feed.value.isNotEmpty() }
            assertEquals(winner, feed.feed.value.first().players.single { it.isWinner }.userId)
        }
    }

    @Test
    fun socketOpensAgainAfterARefusedHandshakeOnceSignedInAgain() {
        val stub = StubBackend.ensureStarted()
        // The name gets a base-36 nanoTime suffix so it differs from accounts made earlier on the
        // same backend.
        val p = OnlinePlayer(stub, "r" + System.nanoTime().toString(36)).also { players += it }
        val socket = p.container.realtimeSocket
        awaitUntil("the socket") { socket.isConnected }
        p.close()
        // The session has expired: the app's next opening of the socket is refused.
        stub.expireAccessTokens(p.userId)
        stub.expireRefreshTokens(p.userId)
        socket.connect()
        // The refusal shows as the last replayed socket event, with type "socket:unauthorized".
        awaitUntil("the refusal") { socket.events.replayCache.lastOrNull()?.get("type")?.asString == "socket:unauthorized" }
        // Signed in again, the app connects as it does after a login.
        val tokens = stub.issueTokens(p.userId)
        // Fresh tokens are saved so the next connect uses them.
        runBlocking { p.container.tokenStore.saveTokens(tokens.accessToken, tokens.refreshToken) }
        socket.connect()
        awaitUntil("the socket again") { socket.isConnected }
    }

    @Test
    fun cardMatchShowsHandsCardsAndOracleAndSkips() {
        val (a, b) = two()
        matchUp(a, b, "CARD")
        // Both hands start at 5 cards, and each side counts the other's hand as 5.
        awaitUntil("hands") { a.state.isCardMode && b.state.myHand.size == 5 && a.state.opponentHandCounts[b.userId] == 5 }
        // The player holding the turn plays cards through the composed screen.
        val (me, other) = if (a.state.gameState!!.currentPlayer.id == a.userId) a to b else b to a
        compose.setContent {
            CompositionLocalProvider(LocalAppViewModelFactory provides me.factory) { MatchmakingScreen({}, "CARD", me.vm) }
        }
        compose.onNodeWithContentDescription("پیشگو").performClick()
        // The oracle gives me a hint, while the other side sees ORACLE as the last card, not its
        // own.
        awaitUntil("the oracle") { me.state.oracleHint != null && other.state.lastCardPlayed?.cardType == CardType.ORACLE }
        assertFalse(other.state.lastCardPlayed!!.fromMe)
        // The last-card notice on me clears before its hint is dismissed.
        compose.waitUntil(5_000) { me.state.lastCardPlayed == null }
        compose.onNodeWithText("فهمیدم").performClick()
        compose.waitUntil(5_000) { me.state.oracleHint == null }
        compose.onNodeWithContentDescription("دزد").performClick()
        // The theft takes the other's hand from 5 to 4, seen on both sides.
        awaitUntil("the theft") { other.state.myHand.size == 4 && me.state.opponentHandCounts[other.userId] == 4 }
        assertEquals(other.userId, other.state.lastCardPlayed!!.targetUserId)
        me.vm.skipTurn()
        // Skipping passes the turn to the other player.
        awaitUntil("the skipped turn") { other.state.gameState!!.currentPlayer.id == other.userId }
    }

    @Test
    fun adventureMatchShowsTileEvents() {
        val (a, b) = two()
        matchUp(a, b, "ADVENTURE")
        assertTrue(a.state.isAdventureMode && b.state.isAdventureMode)
        playUntil(listOf(a, b), "a tile") { a.state.lastAdventureTile != null && b.state.lastAdventureTile != null }
        // Exactly one side sees the tile event as its own.
        assertTrue(a.state.lastAdventureTile!!.fromMe != b.state.lastAdventureTile!!.fromMe)
    }

    @Test
    fun survivorMatchShowsEliminations() {
        val (a, b) = two()
        matchUp(a, b, "SURVIVOR")
        assertTrue(a.state.isSurvivorMode && b.state.isSurvivorMode)
        playUntil(listOf(a, b), "a kill") { a.state.lastSurvivorKill != null && b.state.lastSurvivorKill != null }
        assertTrue(a.state.lastSurvivorKill!!.byMe != b.state.lastSurvivorKill!!.byMe)
        // Both sides end up with the same non-empty set of eliminated tokens.
        awaitUntil("the eliminated tokens") { a.state.eliminatedTokens.isNotEmpty() && a.state.eliminatedTokens == b.state.eliminatedTokens }
    }

    @Test
    fun privateRoomIsCreatedJoinedByCodeStartedAndWatched() {
        val (host, guest) = two()
        host.vm.createRoom()
        awaitUntil("the room code") { host.state.roomCode != null && host.state.isHost }
        guest.vm.joinRoom(host.state.roomCode!!)
        // A waiting count of 2 on both sides means the guest has entered the room.
        awaitUntil("the guest in the room") { host.state.waitingJoined == 2 && guest.state.waitingJoined == 2 }
        host.vm.startRoomNow()
        awaitUntil("the game") {
            listOf(host, guest).all { it.state.phase == OnlinePhase.IN_GAME && it.state.gameState?.players?.size == 2 }
        }
        // A third account, outside the match, watches the room by its code.
        val fan = OnlinePlayer(StubBackend.ensureStarted(), "c" + host.name).also { players += it }
        fan.vm.spectateRoom(host.state.roomCode!!)
        awaitUntil("the spectator") { fan.state.phase == OnlinePhase.SPECTATING && fan.state.gameState != null }
    }

    @Test
    fun quickChatAndRematchReachTheOtherPlayer() {
        val (a, b) = two(seed = 2)
        matchUp(a, b)
        // Quick message id 5 is sent by b, flagged fromMe on b's side only.
        b.vm.sendQuickMessage(5)
        awaitUntil("the chat") { a.state.lastQuickChat?.messageId == 5 }
        assertFalse(a.state.lastQuickChat!!.fromMe)
        assertTrue(b.state.lastQuickChat!!.fromMe)
        playUntil(listOf(a, b), "the end") { a.state.phase == OnlinePhase.FINISHED && b.state.phase == OnlinePhase.FINISHED }
        a.vm.requestRematch()
        // b's state lists a's request before b answers it.
        awaitUntil("the request") { a.userId in b.state.rematchRequestedBy }
        b.vm.requestRematch()
        awaitUntil("the rematch") {
            // Once both have asked, a new game starts with no winner and the request list cleared.
            listOf(a, b).all { it.state.phase == OnlinePhase.IN_GAME && it.state.gameState?.winnerId == null && it.state.rematchRequestedBy.isEmpty() }
        }
    }
}
