package ir.lanbemex.ludoempire

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import ir.lanbemex.ludoempire.stub.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val stub = StubBackend.ensureStarted()
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Builds an explicit intent to MainActivity with the link as its data, so the launch does not
     * depend on the manifest's intent filters.
     */
    private fun open(link: String) = ActivityScenario.launch<MainActivity>(
        Intent(Intent.ACTION_VIEW, Uri.parse(link), context, MainActivity::class.java)
    )

    @Test
    fun aReferralLinkOpensRegisterWithItsCodeAndAClanLinkJoinsItsClan() {
        open("ludoapp://referral?code=REF42").use {
            // Finding the referral code anywhere on screen is taken as the register screen having
            // read it from the link.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("REF42")).fetchSemanticsNodes().isNotEmpty() }
        }

        val owner = stub.seedUser("clanowner1")
        val clanId = JsonParser.parseString(stub.call(owner, "POST", "clan/create", mapOf("name" to "Lions")))
            .asJsonObject.get("id").asString
        val joiner = stub.issueTokens(stub.seedUser("joiner1"))
        // The joiner's tokens are stored before launch, so the join-clan link is handled as a
        // signed-in user.
        runBlocking { (context as LudoApplication).appContainer.tokenStore.saveTokens(joiner.accessToken, joiner.refreshToken) }
        open("ludoapp://join-clan?id=$clanId").use {
            // Idling the main looper lets the app's coroutines run. Success is checked on the
            // server through clan/me, not on screen.
            compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); stub.call(stub.userIdOf("joiner1"), "GET", "clan/me").contains(clanId) }
        }
    }
}
