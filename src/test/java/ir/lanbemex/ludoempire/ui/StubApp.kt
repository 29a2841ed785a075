package ir.lanbemex.ludoempire.ui

import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.test.core.app.ApplicationProvider
import ir.lanbemex.ludoempire.di.AppContainer
import ir.lanbemex.ludoempire.di.AppViewModelFactory
import ir.lanbemex.ludoempire.stub.StubBackend
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** One signed-in account: the app's own container and view-model factory, on the stand-in. */
class StubApp(val name: String) {
    val userId = stub.seedUser(name)
    /**
     * Each account has its own container on the application context.
     */
    val container = AppContainer(ApplicationProvider.getApplicationContext())
    val factory = AppViewModelFactory(container)

    /**
     * Tokens are issued by the stub and stored directly, with no login call.
     */
    init { runBlocking { stub.issueTokens(userId).let { container.tokenStore.saveTokens(it.accessToken, it.refreshToken) } } }

    inline fun <reified T : ViewModel> vm(): T = factory.create(T::class.java)

    companion object {
        val stub: StubBackend = StubBackend.ensureStarted()
        private var count = 0

        /** A new account whose name no other test uses. */
        fun seed(prefix: String) = StubApp(prefix + (System.nanoTime() % 100_000) + count++)
    }
}

/** Runs the main looper (the view models' dispatcher) until [value] is non-null. */
fun <T : Any> await(value: () -> T?): T {
    // Tries up to 500 times with 10 ms sleeps (at least 5 s), then fails with an AssertionError.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}
