/*
 * Runs the real MainActivity against StubBackend and checks the home screen, the eligibility check
 * when the server cannot be reached, and an avatar upload. The session comes from tokens saved in
 * the app's tokenStore before launch, so the activity starts signed in. The second test points a
 * fresh AppContainer at a closed local port through the ludo.baseUrl system property; the third
 * writes a PNG file and hands its Uri to AvatarViewModel.
 */
package ir.lanbemex.ludoempire.ui.home

import android.graphics.Bitmap
import android.net.Uri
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
import ir.lanbemex.ludoempire.di.AppContainer
import ir.lanbemex.ludoempire.di.AppViewModelFactory
import ir.lanbemex.ludoempire.stub.StubBackend
import ir.lanbemex.ludoempire.ui.StubApp
import ir.lanbemex.ludoempire.ui.common.AvatarViewModel
import ir.lanbemex.ludoempire.ui.multiplayer.awaitUntil
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** From the app's start with a session: home shows the coins and eligibility and opens a mode. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    /**
     * The empty rule is used because ActivityScenario launches the activity, not the rule.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val stub = StubBackend.ensureStarted()
    private val app = ApplicationProvider.getApplicationContext<LudoApplication>()

    /**
     * Each poll idles the Robolectric main looper so work posted there runs before the tree is
     * checked; the limit is 30 seconds.
     */
    private fun waitFor(text: String) = compose.waitUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun homeShowsTheCoinsAndEligibilityAndOpensAModesRoute() {
        // The seeded user has 5 coins, which the home screen shows below.
        val tokens = stub.issueTokens(stub.seedUser("home1", coins = 5))
        runBlocking { app.appContainer.tokenStore.saveTokens(tokens.accessToken, tokens.refreshToken) }
        ActivityScenario.launch(MainActivity::class.java)

        waitFor("بعداً")
        compose.onNodeWithText("بعداً").performClick() // the day's reward, for later
        waitFor("🪙 5")
        waitFor("🪙 " + app.getString(R.string.home_coins_zero))
        // The mode tile may be off screen, so it is scrolled into view before the click.
        compose.onNodeWithText(app.getString(R.string.mode_snakeladder_title)).performScrollTo().performClick()
        waitFor("مار و پله 🐍")
    }

    @Test
    fun eligibilityShowsAFailureWhenTheServerCannotBeReached() {
        // Port 0 binds a free port and use closes it at once, so the URL below points at a port
        // with nothing listening.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("ludo.baseUrl", "http://localhost:$closedPort/")
        // The property is set only around the constructor, so the container takes its base URL
        // then; finally restores the stub URL even if construction throws, so later containers
        // reach StubBackend again.
        val container = try { AppContainer(app) } finally { System.setProperty("ludo.baseUrl", stub.url) }
        val vm = AppViewModelFactory(container).create(HomeViewModel::class.java)
        // The check leaves Loading once the failed request returns.
        awaitUntil("the check") { vm.uiState.value.eligibility != PlayEligibility.Loading }
        assertTrue(vm.uiState.value.eligibility is PlayEligibility.Failed)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: a bounds-only decode gives no bitmap
    fun aPickedPictureIsUploadedAsTheAvatar() {
        val me = StubApp.seed("avatar")
        val picked = File(app.cacheDir, "picked.png")
        // A 1200 by 800 bitmap is written as PNG at quality 100 to be picked as the avatar.
        picked.outputStream().use { Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val vm = me.vm<AvatarViewModel>()
        vm.pickAndUpload(app, Uri.fromFile(picked))
        // The wait stops on either an upload error or a stored avatar URL, then the error is
        // asserted absent.
        awaitUntil("the upload") { vm.uploadError.value != null || stub.profileOf(me.userId)!!.avatarUrl != null }
        assertNull(vm.uploadError.value)
        // The stored avatar URL is relative, so it is compared after AppContainer.absoluteUrl
        // turns it into a full one.
        awaitUntil("the avatar") { vm.avatarUri.value == AppContainer.absoluteUrl(stub.profileOf(me.userId)!!.avatarUrl!!) }
    }
}
