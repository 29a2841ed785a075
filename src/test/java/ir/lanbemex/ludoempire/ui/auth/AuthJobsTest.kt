/*
 * Exercises each account flow through its real screen, wired to the app's AppContainer and
 * StubBackend by AccountTestBase: login, referral registration, guest login, password reset, guest
 * upgrade and logout. Fields and buttons are found by their visible text. Outcomes are checked
 * through the screens' callbacks, the AuthRepository profile flow and, where needed, StubBackend's
 * own records. Steps no screen covers, such as verifying an email or reading a referral code, go
 * straight to the backend through stub.call.
 */
package ir.lanbemex.ludoempire.ui.auth

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.gson.JsonParser
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.di.AppContainer
import ir.lanbemex.ludoempire.di.AppViewModelFactory
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.stub.StubBackend
import ir.lanbemex.ludoempire.ui.AccountTestBase
import ir.lanbemex.ludoempire.ui.settings.SettingsScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account jobs, each through its screen as the app builds it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuthJobsTest : AccountTestBase() {
    private fun node(text: String) = compose.onNodeWithText(text)
    private fun node(id: Int) = node(compose.activity.getString(id))
    /**
     * The profile the repository currently holds, which is null when signed out.
     */
    private fun me() = container.authRepository.profile.value
    /**
     * The password is replaced rather than typed, so the same field can be refilled later in a
     * test, as the wrong-password test does.
     */
    private fun fillAccount(username: String, password: String) {
        node(R.string.auth_username).performTextInput(username)
        node(R.string.auth_password).performTextReplacement(password)
    }

    @Test fun loginShowsTheServerMessageOnAWrongPasswordThenLogsIn() {
        val id = stub.seedUser("authLogin", "password123")
        var expired = false
        // The expiry callback is captured to show that a 401 on login becomes an on-screen message
        // and does not end a session.
        container.onSessionExpired = { expired = true }
        var done = false
        show { LoginScreen(onLoginSuccess = { done = true }, onGuestLogin = {}, onGoogleClick = {}, onRegisterClick = {}) }
        fillAccount("authLogin", "wrong-password")
        node(R.string.auth_login).performClick()
        waitForText("نام کاربری یا رمز عبور اشتباه است")
        assertFalse(expired)

        node(R.string.auth_password).performTextReplacement("password123")
        node(R.string.auth_login).performClick()
        waitUntil { done }
        // Success is judged by the callback and by the repository's profile id matching the seeded
        // user.
        assertEquals(id, me()?.id)
    }

    @Test fun registerWithAReferralCodeRewardsBoth() {
        val referrerId = stub.seedUser("authReferrer")
        // Asks the backend's referral endpoint for the referrer's code as the referrer, then
        // parses the code field of the JSON reply.
        val code = JsonParser.parseString(stub.call(referrerId, "GET", "auth/me/referral")).asJsonObject["code"].asString
        var done = false
        // The view model comes from the factory that show provides, so it shares the container
        // that me() reads.
        show { RegisterScreen(viewModel(factory = LocalAppViewModelFactory.current), { done = true }, {}, incomingReferralCode = code) }
        fillAccount("authNewbie", "password123")
        node(R.string.auth_register).performClick()
        waitUntil { done }
        // The new user ends with the starting coins plus the new-user bonus. The referrer's
        // balance, read from StubBackend, gains the referrer bonus.
        assertEquals(StubBackend.START_COINS + StubBackend.REFERRAL_NEW_USER, me()?.coinBalance)
        assertEquals(StubBackend.START_COINS + StubBackend.REFERRAL_REFERRER, stub.profileOf(referrerId)?.coinBalance)
    }

    @Test fun guestLoginTwiceGivesTheSameGuest() {
        var guest = false
        show { LoginScreen(onLoginSuccess = {}, onGuestLogin = { guest = true }, onGoogleClick = {}, onRegisterClick = {}) }
        node(R.string.auth_try_guest).performClick()
        waitUntil { guest }
        val first = me()!!
        assertEquals("GUEST", first.authProvider)

        // After logout, a second AppContainer on the same context logs in as a guest. The test
        // expects the same guest id as before.
        runBlocking { container.authRepository.logout() }
        val restarted = AppContainer(compose.activity)
        val vm = AppViewModelFactory(restarted).create(AuthViewModel::class.java)
        vm.loginAsGuest()
        waitUntil { vm.uiState.value.isLoggedIn }
        assertEquals(first.id, restarted.authRepository.profile.value?.id)
    }

    @Test fun forgotPasswordMailsACodeThenResets() {
        val email = "auth.reset@example.com"
        val id = stub.seedUser("authReset", "password123")
        // The email is attached and verified directly through the backend, so the reset flow has a
        // verified address to send its code to.
        stub.call(id, "POST", "auth/email/send-code", mapOf("email" to email))
        stub.call(id, "POST", "auth/email/verify", mapOf("email" to email, "code" to stub.lastEmailCode(email)))
        var done = false
        show { ForgotPasswordScreen(onBack = {}, onDone = { done = true }) }
        node("ایمیل").performTextInput(email)
        node("ارسال کد").performClick()
        // The code field appears only after sending. Its label is awaited before typing the code
        // StubBackend last recorded for that address.
        waitForText("کد تأیید")
        node("کد تأیید").performTextInput(stub.lastEmailCode(email)!!)
        node("رمز عبور جدید").performTextInput("newpass123")
        node("تغییر رمز عبور").performClick()
        // The reset ends with a dialog, and onDone has run once its OK button is pressed.
        waitForText(compose.activity.getString(R.string.common_ok))
        node(R.string.common_ok).performClick()
        assertTrue(done)
        assertEquals(id, me()?.id)
        // Logs in with the new password straight through the backend, sending no token.
        stub.call(null, "POST", "auth/login", mapOf("username" to "authReset", "password" to "newpass123"))
    }

    @Test fun aGuestCompletesTheAccount() {
        // Starts as a guest. Completing the account must keep the guest's id and change the
        // provider to PASSWORD.
        runBlocking { container.authRepository.loginAsGuest() }
        val guestId = me()!!.id
        var done = false
        show { RegisterScreen(viewModel(factory = LocalAppViewModelFactory.current), { done = true }, {}, completeAccount = true) }
        node(R.string.auth_upgrade_title).assertExists()
        fillAccount("authChampion", "password123")
        node(R.string.auth_register).performClick()
        waitUntil { done }
        assertEquals(guestId, me()?.id)
        assertEquals("PASSWORD", me()?.authProvider)
    }

    @Test fun logoutFromSettingsClearsTheSession() {
        signIn("authLogout")
        var loggedOut = false
        show { SettingsScreen(onLoggedOut = { loggedOut = true }) }
        val logout = compose.activity.getString(R.string.settings_logout)
        // Scrolls the settings item into view. Clicking it opens a confirmation dialog.
        node(logout).performScrollTo().performClick()
        // The matcher looks only for a clickable node inside a dialog, because the settings item
        // behind it carries the same text.
        compose.onNode(hasText(logout) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        waitUntil { loggedOut }
        assertFalse(runBlocking { container.tokenStore.hasSession() })
        assertNull(me())
    }
}
