/*
 * Signs a user in on the stub server, gives them a coin balance and reads their referral code from
 * the server. It then checks that the profile screen shows both, and that the share button starts
 * a chooser whose wrapped intent's text ends in a referral link carrying that same code.
 */
package ir.lanbemex.ludoempire.ui.profile

import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.google.gson.JsonParser
import ir.lanbemex.ludoempire.ui.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileTest : AccountTestBase() {
    @Test
    fun profileShowsStatsAndSharesTheReferralLink() {
        val id = signIn("profile1")
        stub.setCoins(id, 345)
        // The code is taken from the server's own reply, so the screen and the shared text are
        // checked against what the server holds, not against a fixed value.
        val code = JsonParser.parseString(stub.call(id, "GET", "auth/me/referral")).asJsonObject.get("code").asString
        show { ProfileScreen() }
        waitForText("profile1")
        compose.onNodeWithText("345").assertExists()
        compose.onNodeWithText("کد دعوت شما: $code").assertExists()

        compose.onNodeWithText("📤 اشتراک\u200cگذاری").performScrollTo().performClick()
        // nextStartedActivity is the most recent intent the activity started that has not been
        // taken yet; it is null when the click started nothing, so the next line fails.
        val chooser = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.endsWith("ludoapp://referral?code=$code"))
    }
}
