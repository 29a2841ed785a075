package ir.lanbemex.ludoempire.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import ir.lanbemex.ludoempire.data.local.JwtUtils
import ir.lanbemex.ludoempire.data.local.SettingsStore
import ir.lanbemex.ludoempire.data.local.TokenStore
import ir.lanbemex.ludoempire.data.remote.AuthApi
import ir.lanbemex.ludoempire.data.repository.AuthRepository
import ir.lanbemex.ludoempire.stub.StubBackend
import ir.lanbemex.ludoempire.ui.common.serverMessageOr
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class AuthRepositoryTest {
    private val stub = StubBackend.ensureStarted()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val tokens = TokenStore(context)
    /**
     * The repository is wired by hand. The interceptor adds the cached access token as a Bearer
     * header only when one exists. There is no authenticator, so a 401 reaches the repository
     * unchanged.
     */
    private val repo = run {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val token = tokens.getCachedAccessToken()
            chain.proceed(chain.request().newBuilder().apply { if (token != null) header("Authorization", "Bearer $token") }.build())
        }.build()
        val api = Retrofit.Builder().baseUrl(stub.url).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build().create(AuthApi::class.java)
        AuthRepository(api, tokens, SettingsStore(context))
    }

    @Test
    fun registerWithReferralThenLoginAndAWrongPassword() = runBlocking {
        val referrer = stub.seedUser("referrer1")
        // The referrer's own code, fetched with the referrer's identity.
        val code = JsonParser.parseString(stub.call(referrer, "GET", "auth/me/referral")).asJsonObject.get("code").asString

        repo.register("newbie1", "password123", code)
        val profile = repo.profile.value!!
        // A referred newcomer gets the start coins plus the new-user referral bonus.
        assertEquals(StubBackend.START_COINS + StubBackend.REFERRAL_NEW_USER, profile.coinBalance)
        // The profile id must equal the user id carried in the stored access token.
        assertEquals(profile.id, JwtUtils.extractUserId(tokens.getCachedAccessToken()!!))

        repo.logout()
        assertNull(repo.profile.value)
        assertFalse(tokens.hasSession())
        // A wrong password throws. serverMessageOr returns the server's message, and "خطا" only
        // when the error carries none.
        val error = runCatching { repo.login("newbie1", "wrong-pass") }.exceptionOrNull()!!
        assertEquals("نام کاربری یا رمز عبور اشتباه است", error.serverMessageOr("خطا"))
        repo.login("newbie1", "password123")
        assertEquals("newbie1", repo.profile.value?.displayName)
        assertTrue(tokens.hasSession())
    }

    @Test
    fun theSameGuestComesBackAfterLogout() = runBlocking {
        repo.loginAsGuest()
        val guest = repo.profile.value!!
        assertEquals("GUEST", guest.authProvider)

        repo.logout()
        // Signing in as a guest after logout must give back the same guest id, so the guest
        // identity outlives logout.
        repo.loginAsGuest()
        assertEquals(guest.id, repo.profile.value?.id)
    }
}
