package ir.lanbemex.ludoempire.ui.multiplayer

import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import ir.lanbemex.ludoempire.di.AppContainer
import ir.lanbemex.ludoempire.di.AppViewModelFactory
import ir.lanbemex.ludoempire.domain.model.GamePhase
import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.stub.StubBackend
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import kotlin.random.Random

/** One online player: an account on the stand-in, its own device storage, and the app's own wiring. */
internal class OnlinePlayer(stub: StubBackend, val name: String) {
    val userId = stub.seedUser(name)
    private val store = ViewModelStore()
    val container: AppContainer
    val factory: AppViewModelFactory
    val vm: OnlineGameViewModel

    init {
        val app: Context = ApplicationProvider.getApplicationContext()
        // getApplicationContext returns the wrapper itself, so code that asks for the application
        // context still gets this player's storage.
        val device = object : ContextWrapper(app) {
            override fun getApplicationContext(): Context = this
            // Preferences are prefixed with the player's name, so two players in one process never
            // share a file.
            override fun getSharedPreferences(file: String, mode: Int) = app.getSharedPreferences("$name-$file", mode)
        }
        container = AppContainer(device)
        val tokens = stub.issueTokens(userId)
        // Tokens are saved before the view model is built.
        runBlocking { container.tokenStore.saveTokens(tokens.accessToken, tokens.refreshToken) }
        factory = AppViewModelFactory(container)
        // The player's own store: close() clears only this player's view model.
        vm = ViewModelProvider(store, factory)[OnlineGameViewModel::class.java]
    }

    /**
     * A snapshot, read fresh on each access.
     */
    val state get() = vm.uiState.value

    fun close() = store.clear()
}

/** Two fresh players on the stand-in, with a seeded die so that each run plays the same game. */
internal fun twoPlayers(seed: Int = 1): Pair<OnlinePlayer, OnlinePlayer> {
    val stub = StubBackend.ensureStarted()
    val die = Random(seed)
    // nextInt's upper bound is exclusive, so the faces run 1 to 6.
    stub.realtimeHub.dice = { die.nextInt(1, 7) }
    val tag = System.nanoTime().toString(36)
    return OnlinePlayer(stub, "a$tag") to OnlinePlayer(stub, "b$tag")
}

/** Runs the main looper (where the view models take the socket's events) until [done] holds. */
internal fun awaitUntil(what: String, seconds: Int = 20, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // Throws IllegalStateException naming what was awaited once the deadline passes.
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        // Gives the socket's threads time to deliver between polls.
        Thread.sleep(5)
    }
}

/** Both players search [mode] and meet in one match. */
internal fun matchUp(a: OnlinePlayer, b: OnlinePlayer, mode: String = "CLASSIC") {
    awaitUntil("both connected") { a.state.isConnected && b.state.isConnected }
    a.vm.startMatchmaking(mode)
    b.vm.startMatchmaking(mode)
    awaitUntil("the match") {
        listOf(a, b).all { it.state.phase == OnlinePhase.IN_GAME && it.state.gameState != null }
    }
}

/** Each player on turn rolls, then moves (a capture first, else any token); once per state, until [done]. */
internal fun playUntil(players: List<OnlinePlayer>, what: String, done: () -> Boolean) {
    // Holds, for each player, the state object it last acted on. The === check lets a new object
    // with equal content bring another action.
    val acted = HashMap<OnlinePlayer, GameState>()
    // Seed 7 makes the move choice repeat on every run.
    val pick = Random(7)
    awaitUntil(what, 120) {
        for (p in players) {
            val s = p.state.gameState ?: continue
            if (p.state.phase != OnlinePhase.IN_GAME || s.currentPlayer.id != p.userId || acted[p] === s) continue
            acted[p] = s
            val moves = p.state.possibleMoves
            when (s.phase) {
                GamePhase.WAITING_FOR_ROLL -> p.vm.rollDice()
                // With no legal move, nothing is selected.
                GamePhase.MOVING -> (moves.firstOrNull { it.killsOpponent } ?: moves.randomOrNull(pick))?.let(p.vm::selectMove)
                else -> Unit
            }
        }
        // done is checked after each pass of actions.
        done()
    }
}
