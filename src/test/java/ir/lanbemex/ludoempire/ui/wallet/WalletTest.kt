/*
 * Launches MainActivity signed in as a seeded user, dismisses the daily-reward prompt, buys the
 * 20000-toman item in the shop and captures the single gateway page it opens. It then delivers the
 * gateway callback twice: before the stub marks the payment paid, the coin balance must stay at
 * 100; after, it must reach 200 both on the server and in the app's cached profile.
 */
package ir.lanbemex.ludoempire.ui.wallet

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import ir.lanbemex.ludoempire.LudoApplication
import ir.lanbemex.ludoempire.MainActivity
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.stub.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** From the app's start: the shop's purchase opens the gateway, and the gateway's callback comes back to verify. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    /**
     * The rule starts no activity of its own; ActivityScenario launches MainActivity below, and
     * the rule finds that activity's composition.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val stub = StubBackend.ensureStarted()
    private val app = ApplicationProvider.getApplicationContext<LudoApplication>()

    /**
     * Each poll first idles the main looper, so main-thread work posted since the last poll has
     * run; compose.waitUntil gives up after 10 seconds.
     */
    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }
    private fun waitFor(text: String) = waitUntil { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Drains every intent started from the application since the last call and keeps the data
     * strings of the ACTION_VIEW ones; the sequence ends at the first null. Each call consumes
     * what it reads, so the final check sees only intents started after the earlier calls.
     */
    private fun gatewayPagesOpened() = generateSequence { shadowOf(app).nextStartedActivity }
        .filter { it.action == Intent.ACTION_VIEW }.map { it.dataString!! }.toList()

    @Test
    fun purchaseOpensTheGatewayOnceAndEachReturnVerifiesOnlyAPaidPayment() {
        val id = stub.seedUser("buyer1")
        val tokens = stub.issueTokens(id)
        // Tokens are saved before launch so the app starts already signed in as this user.
        runBlocking { app.appContainer.tokenStore.saveTokens(tokens.accessToken, tokens.refreshToken) }
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("بعداً")
        compose.onNodeWithText("بعداً").performClick() // the day's reward, for later
        compose.onNodeWithText(app.getString(R.string.nav_shop)).performClick()
        waitFor("20000 تومان")
        compose.onNodeWithText("20000 تومان").performScrollTo().performClick()
        val opened = mutableListOf<String>()
        // Results are accumulated because each call consumes the intents it reads; single() then
        // fails if the purchase opened more than one page.
        waitUntil { opened.addAll(gatewayPagesOpened()); opened.isNotEmpty() }
        val paymentUrl = opened.single()
        val authority = StubBackend.authorityOf(paymentUrl)

        // The gateway's callback brings the app back with the authority (MainActivity is singleTask).
        fun returnFromGateway() = scenario.onActivity {
            val callback = Intent(Intent.ACTION_VIEW, Uri.parse("ludoapp://payment-callback?Authority=$authority"))
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, callback)
        }
        returnFromGateway()
        waitFor("تایید پرداخت ناموفق بود")
        // An unpaid authority must not credit coins, so the balance is still the starting 100.
        assertEquals(100, stub.profileOf(id)!!.coinBalance)

        stub.markPaid(authority)
        returnFromGateway()
        waitFor("پرداخت با موفقیت تایید شد")
        assertEquals(200, stub.profileOf(id)!!.coinBalance)
        // The server side is already at 200; this waits until the app's own cached profile has
        // picked up the same balance.
        waitUntil { app.appContainer.authRepository.profile.value?.coinBalance == 200 }
        // Neither callback may start another gateway page, so the drain must come back empty.
        assertEquals("no return opens the gateway again", emptyList<String>(), gatewayPagesOpened())
    }
}
