package ir.lanbemex.ludoempire.ui

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import ir.lanbemex.ludoempire.di.AppContainer
import ir.lanbemex.ludoempire.di.AppViewModelFactory
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.stub.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.robolectric.Shadows.shadowOf

/** A signed-in user of the stand-in, the app's container and factory, and a screen set in a test activity. */
abstract class AccountTestBase {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
    val stub = StubBackend.ensureStarted()
    /**
     * Lazy because the rule's activity exists only once the rule has started, not when the test
     * class is built.
     */
    val container by lazy { AppContainer(compose.activity) }

    fun signIn(username: String, password: String = "password123"): String {
        // Reuses a user already seeded under this name, so the password must match the one it was
        // seeded with.
        val id = stub.userIdOf(username) ?: stub.seedUser(username, password)
        runBlocking { container.authRepository.login(username, password) }
        return id
    }

    /** Waits, letting the main looper run the view models' coroutines as responses arrive. */
    fun waitUntil(condition: () -> Boolean) = compose.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }
    fun waitForText(text: String) = waitUntil { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    fun show(content: @Composable () -> Unit) = compose.setContent {
        // Screens get view models from a factory over this container, so they share its session
        // and repositories.
        CompositionLocalProvider(LocalAppViewModelFactory provides AppViewModelFactory(container), content = content)
    }
}
