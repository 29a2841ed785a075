package ir.lanbemex.ludoempire.ui

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import ir.lanbemex.ludoempire.data.local.SettingsStore
import ir.lanbemex.ludoempire.data.local.TokenStore
import ir.lanbemex.ludoempire.data.remote.AuthApi
import ir.lanbemex.ludoempire.data.remote.RealtimeSocket
import ir.lanbemex.ludoempire.data.repository.AuthRepository
import ir.lanbemex.ludoempire.stub.StubBackend
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** One signed-in account's parts, wired as AppContainer wires them (di still waits in leftOut). */
class StubApp(val name: String) {
    val userId = stub.seedUser(name)
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val tokens = TokenStore(context)
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val token = tokens.getCachedAccessToken()
        chain.proceed(chain.request().newBuilder().apply { if (token != null) header("Authorization", "Bearer $token") }.build())
    }.build()
    private val retrofit = Retrofit.Builder().baseUrl(stub.url).client(client)
        .addConverterFactory(GsonConverterFactory.create()).build()
    val socket = RealtimeSocket(stub.url.replace("http://", "ws://") + "realtime", tokens, client)
    val auth = AuthRepository(api(AuthApi::class.java), tokens, SettingsStore(context))

    init { runBlocking { stub.issueTokens(userId).let { tokens.saveTokens(it.accessToken, it.refreshToken) } } }

    fun <T> api(type: Class<T>): T = retrofit.create(type)

    companion object {
        val stub: StubBackend = StubBackend.ensureStarted()
        private var count = 0

        /** A new account whose name no other test uses. */
        fun seed(prefix: String) = StubApp(prefix + (System.nanoTime() % 100_000) + count++)
    }
}

/** Runs the main looper (the view models' dispatcher) until [value] is non-null. */
fun <T : Any> await(value: () -> T?): T {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}
