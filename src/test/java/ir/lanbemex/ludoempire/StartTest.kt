package ir.lanbemex.ludoempire

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import ir.lanbemex.ludoempire.data.local.TokenStore
import ir.lanbemex.ludoempire.stub.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val stub = StubBackend.ensureStarted()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test fun freshStartShowsLogin() {
        // With no stored tokens, the first settled screen is login.
        val login = StartApp.startApp(compose)
        assertTrue(context.getString(R.string.auth_login_title) in login)
    }

    @Test fun storedSessionShowsHome() {
        val tokens = stub.issueTokens(stub.seedUser("starter1"))
        // Tokens are saved through a separate TokenStore before launch, so the app must find the
        // session in what that store persisted.
        runBlocking { TokenStore(context).saveTokens(tokens.accessToken, tokens.refreshToken) }
        val home = StartApp.startApp(compose)
        assertFalse(context.getString(R.string.auth_login_title) in home)
        assertTrue(context.getString(R.string.nav_home) in home)
    }
}
