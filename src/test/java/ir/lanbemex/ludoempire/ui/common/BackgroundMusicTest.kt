/*
 * Launches MainActivity as a signed-in user and follows the MediaPlayer the app creates. It checks
 * that music plays at home, stops on the snake-and-ladder route, resumes on coming back, and stops
 * when the first toggle in Settings is switched. Robolectric's ShadowMediaPlayer supplies media
 * info and reports each player created. After each step the test waits on isPlaying while idling
 * the main looper.
 */
package ir.lanbemex.ludoempire.ui.common

import android.media.MediaPlayer
import android.os.Looper
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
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
import org.robolectric.shadows.ShadowMediaPlayer

/** From the app's start: the music plays outside game routes while it is on in Settings. */
@RunWith(RobolectricTestRunner::class)
class BackgroundMusicTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val stub = StubBackend.ensureStarted()
    private val app = ApplicationProvider.getApplicationContext<LudoApplication>()

    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    @Test
    fun theMusicFollowsTheRouteAndTheSetting() {
        var player: MediaPlayer? = null
        // Every data source gets a 60-second duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // Keeps the most recently created player, so player always refers to the one the app made
        // last.
        ShadowMediaPlayer.setCreateListener { created, _ -> player = created }
        // Tokens are saved before launch so the app opens signed in.
        val tokens = stub.issueTokens(stub.seedUser("music1"))
        runBlocking { app.appContainer.tokenStore.saveTokens(tokens.accessToken, tokens.refreshToken) }
        ActivityScenario.launch(MainActivity::class.java)
        fun playing(expected: Boolean) = waitUntil { player?.isPlaying == expected }

        playing(true)
        // This prompt is waited for and dismissed before the mode card is reached.
        waitUntil { compose.onAllNodesWithText("بعداً").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("بعداً").performClick()
        compose.onNodeWithText(app.getString(R.string.mode_snakeladder_title)).performScrollTo().performClick()
        playing(false)
        compose.onNodeWithText("انصراف").performScrollTo().performClick()
        playing(true)
        compose.onNodeWithText("⚙").performScrollTo().performClick()
        waitUntil { compose.onAllNodesWithText(app.getString(R.string.settings_music)).fetchSemanticsNodes().isNotEmpty() }
        // The first toggleable node on the settings screen is taken to be the music switch, so
        // this click depends on that order.
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        playing(false)
    }
}
