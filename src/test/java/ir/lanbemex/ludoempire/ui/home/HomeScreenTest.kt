package ir.lanbemex.ludoempire.ui.home

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.lanbemex.ludoempire.LudoApplication
import ir.lanbemex.ludoempire.MainActivity
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.stub.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** From the app's start with a session: home shows the coins and eligibility and opens a mode. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val stub = StubBackend.ensureStarted()
    private val app = ApplicationProvider.getApplicationContext<LudoApplication>()

    private fun waitFor(text: String) = compose.waitUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun homeShowsTheCoinsAndEligibilityAndOpensAModesRoute() {
        val tokens = stub.issueTokens(stub.seedUser("home1", coins = 5))
        runBlocking { app.appContainer.tokenStore.saveTokens(tokens.accessToken, tokens.refreshToken) }
        ActivityScenario.launch(MainActivity::class.java)

        waitFor("بعداً")
        compose.onNodeWithText("بعداً").performClick() // the day's reward, for later
        waitFor("🪙 5")
        waitFor("🪙 " + app.getString(R.string.home_coins_zero))
        compose.onNodeWithText(app.getString(R.string.mode_snakeladder_title)).performScrollTo().performClick()
        waitFor("مار و پله 🐍")
    }
}
