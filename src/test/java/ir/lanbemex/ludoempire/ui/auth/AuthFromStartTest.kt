/*
 * Drives the real MainActivity from launch through login to the home screen. It then makes
 * StubBackend reject both the access and refresh tokens for that user, and checks that the app
 * returns to the login screen with no session stored. Screens are recognised by string-resource
 * text. waitFor idles Robolectric's main looper inside the Compose wait, so view-model coroutines
 * and navigation get to run.
 */
package ir.lanbemex.ludoempire.ui.auth

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.lanbemex.ludoempire.LudoApplication
import ir.lanbemex.ludoempire.MainActivity
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.stub.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** From the app's start: login leads home, and an expired session that cannot refresh leads back to login. */
@RunWith(RobolectricTestRunner::class)
class AuthFromStartTest {
    /**
     * An empty rule, because ActivityScenario starts the activity. The rule only finds nodes in
     * whatever is on screen.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val stub = StubBackend.ensureStarted()
    /**
     * Strings are read from the same resources the screens use, so the lookups match the displayed
     * text.
     */
    private val app = ApplicationProvider.getApplicationContext<LudoApplication>()

    private fun shown(id: Int) = compose.onAllNodesWithText(app.getString(id)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Gives up after 30 seconds. Each check first drains the main looper's queued tasks.
     */
    private fun waitFor(id: Int) = compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); shown(id) }

    @Test fun loginGoesHomeAndARefusedRefreshReturnsToLogin() {
        val id = stub.seedUser("authStart", "password123")
        ActivityScenario.launch(MainActivity::class.java)
        waitFor(R.string.auth_login_title)
        compose.onNodeWithText(app.getString(R.string.auth_username)).performTextInput("authStart")
        compose.onNodeWithText(app.getString(R.string.auth_password)).performTextInput("password123")
        compose.onNodeWithText(app.getString(R.string.auth_login)).performClick()
        waitFor(R.string.nav_home)

        stub.expireAccessTokens(id)
        stub.expireRefreshTokens(id)
        // With both token kinds expired, the profile call and its refresh both fail. The failure
        // is swallowed by runCatching because the test judges only the screen and the token store
        // afterwards.
        runBlocking { runCatching { app.appContainer.authRepository.refreshProfile() } }
        waitFor(R.string.auth_login_title)
        assertFalse(runBlocking { app.appContainer.tokenStore.hasSession() })
    }
}
