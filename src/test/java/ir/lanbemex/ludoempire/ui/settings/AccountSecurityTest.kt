/*
 * Drives the account-security screen against the stub server. In the first test, a wrong current
 * password must show an error before the right one changes the password, and the new password must
 * then log in; deleting the account with it must run the deletion callback, remove the server's
 * profile and leave no local session. The second test checks that a bug report reaches the server
 * with its text unchanged.
 */
package ir.lanbemex.ludoempire.ui.settings

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.ui.AccountTestBase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountSecurityTest : AccountTestBase() {
    /**
     * Only the onAccountDeleted callback sets this, so waiting on it means waiting for the screen
     * to finish the deletion.
     */
    private var deleted = false

    /**
     * Fields are picked by their index among all editable nodes on screen, so the tests depend on
     * the screen's field order: they use 0 and 1 for the current and new passwords and 3 for the
     * bug report.
     */
    private fun field(i: Int, text: String) = compose.onAllNodes(hasSetTextAction())[i].performTextInput(text)
    private fun button(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()

    @Test
    fun changePasswordThenDeleteAccount() {
        val id = signIn("secure1")
        show { AccountSecurityScreen(onBack = {}, onAccountDeleted = { deleted = true }) }

        field(0, "wrong-password")
        field(1, "newpassword1")
        button(compose.activity.getString(R.string.settings_change_password))
        waitForText("رمز عبور فعلی اشتباه است")
        // The wrong password is replaced rather than typed over, because field(0, ...) would add
        // to the text already in the field.
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("password123")
        button(compose.activity.getString(R.string.settings_change_password))
        waitForText("رمز عبور تغییر کرد")
        runBlocking { container.authRepository.login("secure1", "newpassword1") }

        button("حذف حساب")
        // The password is typed into the field inside the dialog, since the screen's own fields
        // also have a set-text action and would match too.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("newpassword1")
        compose.onNodeWithText(compose.activity.getString(R.string.common_confirm)).performClick()
        waitUntil { deleted }
        assertNull(stub.profileOf(id))
        assertFalse(runBlocking { container.tokenStore.hasSession() })
    }

    @Test
    fun bugReportReachesTheServer() {
        val id = signIn("reporter1")
        show { AccountSecurityScreen(onBack = {}, onAccountDeleted = {}) }
        field(3, "تاس گیر کرد")
        button("ارسال گزارش")
        waitForText("گزارش شما فرستاده شد")
        val report = stub.bugReports().single { it.userId == id }
        assertEquals("تاس گیر کرد", report.message)
    }
}
