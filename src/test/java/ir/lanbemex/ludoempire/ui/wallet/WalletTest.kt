package ir.lanbemex.ludoempire.ui.wallet

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import ir.lanbemex.ludoempire.ui.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WalletTest : AccountTestBase() {
    @Test
    fun purchaseGivesPaymentUrlAndOnlyAPaidPaymentIsGranted() {
        val id = signIn("buyer1")
        val opened = mutableListOf<String>()
        val authority = mutableStateOf<String?>(null)
        show {
            WalletScreen(
                onOpenPaymentUrl = { opened += it },
                pendingAuthority = authority.value,
                onAuthorityConsumed = { authority.value = null },
            )
        }
        waitForText("20000 تومان")
        compose.onNodeWithText("20000 تومان").performScrollTo().performClick()
        waitUntil { opened.isNotEmpty() }
        val paid = opened.single().substringAfterLast('/')

        // The gateway's callback brings the authority back (ludoapp://payment-callback?Authority=…).
        authority.value = paid
        waitForText("تایید پرداخت ناموفق بود")
        assertEquals(100, stub.profileOf(id)!!.coinBalance)

        stub.markPaid(paid)
        authority.value = paid
        waitForText("پرداخت با موفقیت تایید شد")
        assertEquals(200, stub.profileOf(id)!!.coinBalance)
        waitUntil { container.authRepository.profile.value?.coinBalance == 200 }
    }
}
