/*
 * Checks that a preset donation and a custom amount each open a payment URL on the stub server,
 * and that a custom amount below the server's minimum shows the server's message instead of
 * opening anything.
 */
package ir.lanbemex.ludoempire.ui.support

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import ir.lanbemex.ludoempire.ui.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SupportTest : AccountTestBase() {
    @Test
    fun donationsGivePaymentUrls() {
        signIn("supporter1")
        val opened = mutableListOf<String>()
        show { SupportScreen(onBack = {}, onOpenUrl = { opened += it }) }
        waitForText("50000 تومان")
        compose.onNodeWithText("50000 تومان").performScrollTo().performClick()
        // Opened URLs are seen only through the onOpenUrl callback, which collects them in order.
        waitUntil { opened.size == 1 }

        // Custom amount in toman goes out in rial; below the server's minimum it shows the server's message.
        compose.onNode(hasSetTextAction()).performTextInput("5")
        compose.onNodeWithText("حمایت").performScrollTo().performClick()
        waitForText("مبلغ حمایت باید")
        // This adds to the 5 already typed, so the field reads 50000, the same toman figure as the
        // preset. The final check still requires the two URLs to differ.
        compose.onNode(hasSetTextAction()).performTextInput("0000")
        compose.onNodeWithText("حمایت").performScrollTo().performClick()
        waitUntil { opened.size == 2 }
        assertTrue(opened.all { it.startsWith(stub.url) })
        assertEquals(2, opened.distinct().size)
    }
}
