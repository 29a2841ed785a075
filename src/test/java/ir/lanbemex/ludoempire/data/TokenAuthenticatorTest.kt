/*
 * Runs a real OkHttpClient against MockWebServer to check that TokenAuthenticator refreshes tokens
 * on a 401. An interceptor puts the cached access token from TokenStore into a Bearer header on
 * every request. On a 401 the authenticator posts the stored refresh token, saves the new pair and
 * retries, or it calls the expiry callback when the refresh is refused. The mock server answers
 * queued responses in order, so each test enqueues exactly the replies its call sequence consumes.
 * Robolectric supplies the context that TokenStore needs.
 */
package ir.lanbemex.ludoempire.data

import androidx.test.core.app.ApplicationProvider
import ir.lanbemex.ludoempire.data.local.TokenStore
import ir.lanbemex.ludoempire.data.remote.TokenAuthenticator
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TokenAuthenticatorTest {
    private val server = MockWebServer()
    private val store = TokenStore(ApplicationProvider.getApplicationContext())
    /**
     * Set by the session-expired callback given to TokenAuthenticator. The tests read it to see
     * whether a failed refresh ended the session.
     */
    private var expired = false
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = store.getCachedAccessToken()
            chain.proceed(chain.request().newBuilder().apply { if (token != null) header("Authorization", "Bearer $token") }.build())
        }
        .authenticator(TokenAuthenticator(store, server.url("/").toString()) { expired = true })
        .build()

    @After fun tearDown() = server.shutdown()

    /**
     * Runs a synchronous call and returns only its status code. The use block closes the response.
     */
    private fun get(path: String) = client.newCall(Request.Builder().url(server.url(path)).build()).execute().use { it.code }

    @Test
    fun refreshesOn401AndRetriesWithTheNewToken() = runBlocking {
        store.saveTokens("old", "r1")
        // Queue order: a 401 for the original call, then the refresh reply with a new pair, then
        // 200 for the retried call.
        server.enqueue(MockResponse().setResponseCode(401))
        server.enqueue(MockResponse().setBody("""{"accessToken":"new","refreshToken":"r2"}"""))
        server.enqueue(MockResponse().setBody("{}"))

        assertEquals(200, get("/auth/me"))
        // The first recorded request is the original /auth/me. It is skipped so that the next one
        // taken is the refresh request.
        server.takeRequest()
        assertEquals("""{"refreshToken":"r1"}""", server.takeRequest().body.readUtf8())
        assertEquals("Bearer new", server.takeRequest().getHeader("Authorization"))
        assertEquals("new", store.getCachedAccessToken())
        assertEquals("r2", store.getRefreshToken())
        assertFalse(expired)
    }

    @Test
    fun refusedRefreshExpiresTheSessionButATokenlessLoginDoesNot() = runBlocking {
        store.saveTokens("old", "dead")
        server.enqueue(MockResponse().setResponseCode(401))
        // The second 401 answers the refresh attempt itself. The original 401 therefore reaches
        // the caller, and the expiry callback fires.
        server.enqueue(MockResponse().setResponseCode(401))
        assertEquals(401, get("/auth/me"))
        assertTrue(expired)

        expired = false
        // With no tokens stored, a 401 from login comes back to the caller as is, and the session
        // is not marked expired. Only one response is queued for this call.
        store.clear()
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"message":"bad password"}"""))
        assertEquals(401, get("/auth/login"))
        assertFalse(expired)
    }
}
