/*
 * Composes the offline game screens inside a CompositionLocalProvider that supplies an
 * AppViewModelFactory, as the app's routes do, then taps the setup's start button and waits for
 * the board's turn text. The hotseat case also picks a board theme and token skin in the settings
 * dialog, reads both back through a second AppContainer to show they were saved, then leaves
 * through the exit confirmation. The single-player case first seeds and logs in a user on
 * StubBackend, because that game starts on the backend.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import ir.lanbemex.ludoempire.di.AppContainer
import ir.lanbemex.ludoempire.di.AppViewModelFactory
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.stub.StubBackend
import ir.lanbemex.ludoempire.ui.snakeladder.SnakeLadderScreen
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The game screens as the routes show them: setup, then the board with its joined dialogs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OfflineScreensTest {
    @get:Rule val compose = createComposeRule()
    private val stub = StubBackend.ensureStarted()
    private val container = AppContainer(ApplicationProvider.getApplicationContext())
    /**
     * Set by the hotseat screen's onExit callback and checked after the exit dialog is confirmed.
     */
    private var exited = false

    private fun show(screen: @Composable () -> Unit) = compose.setContent {
        CompositionLocalProvider(LocalAppViewModelFactory provides AppViewModelFactory(container), content = screen)
    }

    /**
     * let {} drops the interaction object so the helper returns Unit.
     */
    private fun start(): Unit = compose.onNodeWithText("شروع بازی").performClick().let {}

    /**
     * onAllNodes is used because it returns an empty list when the text is absent instead of
     * failing, so waitUntil can keep polling for up to 10 seconds.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun hotseatBoardKeepsTheChosenThemeAndSkinAndLeavesThroughTheExitDialog() {
        show { HotseatScreen(onExit = { exited = true }) }
        start()
        waitForText("نوبت شماست — تاس بریزید")

        compose.onNodeWithContentDescription("تنظیمات بازی و ظاهر تخته").performClick()
        compose.onNodeWithText(BoardTheme.WOODEN.label).performClick()
        compose.onNodeWithText(TokenSkin.GEM.label).performClick()
        compose.onNodeWithText("بستن").performClick()
        // Waiting for idle lets the choices reach their stores before they are read back.
        compose.waitForIdle()
        // A second container, separate from the screen's, reads the choices from the stores.
        val next = AppContainer(ApplicationProvider.getApplicationContext())
        assertEquals("WOODEN", runBlocking { next.boardThemeStore.themeNameFlow.first() })
        assertEquals("GEM", runBlocking { next.tokenSkinStore.skinNameFlow.first() })

        compose.onNodeWithContentDescription("خروج").performClick()
        // The first click opens the exit dialog; this one clicks its confirming button, which has
        // the same text.
        compose.onNodeWithText("خروج").performClick()
        assertTrue(exited)
    }

    @Test
    fun singlePlayerStartsOnTheBackendAndShowsTheBoard() {
        stub.seedUser("solo_screen", coins = 500)
        // The login stores a session in this container, which the single-player screen's view
        // model then uses.
        runBlocking { container.authRepository.login("solo_screen", "password123") }
        show { SinglePlayerScreen(onExit = {}) }
        start()
        waitForText("نوبت شماست — تاس بریزید")
    }

    @Test
    fun snakeLadderShowsTheBoardAfterSetup() {
        show { SnakeLadderScreen(onExit = {}) }
        start()
        // The snake-and-ladder board shows its progress text from 0 of 100 before the turn prompt.
        waitForText("۰/۱۰۰")
        waitForText("نوبت شماست — تاس بریزید")
    }
}
