/*
 * Checks DailyRewardViewModel with real AuthRepository and DailyRewardRepository, built on a
 * Retrofit client that talks to StubBackend and adds the cached access token as a Bearer header.
 * The test claims the reward, and checks that a second claim on the same day fails and leaves the
 * balance alone. It then moves the backend's clock two days ahead and buys back the streak with
 * insurance. Results are awaited by pump, which idles the main looper until a condition holds.
 */
package ir.lanbemex.ludoempire.ui.dailyreward

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import ir.lanbemex.ludoempire.data.local.SettingsStore
import ir.lanbemex.ludoempire.data.local.TokenStore
import ir.lanbemex.ludoempire.data.remote.AuthApi
import ir.lanbemex.ludoempire.data.remote.DailyRewardApi
import ir.lanbemex.ludoempire.data.repository.AuthRepository
import ir.lanbemex.ludoempire.data.repository.DailyRewardRepository
import ir.lanbemex.ludoempire.stub.StubBackend
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.time.Clock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DailyRewardTest {
    private val stub = StubBackend.ensureStarted()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val tokens = TokenStore(context)
    private val retrofit = Retrofit.Builder().baseUrl(stub.url)
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            val token = tokens.getCachedAccessToken()
            chain.proceed(chain.request().newBuilder().apply { if (token != null) header("Authorization", "Bearer $token") }.build())
        }.build())
        .addConverterFactory(GsonConverterFactory.create()).build()
    private val auth = AuthRepository(retrofit.create(AuthApi::class.java), tokens, SettingsStore(context))
    private val daily = DailyRewardRepository(retrofit.create(DailyRewardApi::class.java))

    /**
     * Up to 500 rounds of idling, checking and sleeping 10 ms, which is about five seconds of
     * sleep, then it fails.
     */
    private fun pump(until: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(10)
        }
        error("timed out")
    }

    @Test
    fun theClaimAddsItsCoinsOnceADayAndInsuranceSavesAStreakAtRisk() {
        val userId = stub.seedUser("daily1")
        runBlocking { auth.login("daily1", "password123") }
        // The view model loads on creation. pump waits until that load allows a claim, and the
        // offered amount is read before claiming.
        val vm = DailyRewardViewModel(daily, auth)
        pump { vm.uiState.value.canClaim }
        val reward = vm.uiState.value.nextRewardCoins

        vm.claim()
        // Waits for both the view model's claimed amount and the repository profile's balance,
        // since the two update separately.
        pump { vm.uiState.value.justClaimedCoins != null && auth.profile.value?.coinBalance != StubBackend.START_COINS }
        assertEquals(reward, vm.uiState.value.justClaimedCoins)
        assertEquals(StubBackend.START_COINS + reward, auth.profile.value?.coinBalance)
        assertEquals(StubBackend.START_COINS + reward, stub.profileOf(userId)?.coinBalance)

        vm.claim()
        // A second claim on the same day fails with an error message, and the backend balance
        // stays at start plus reward.
        pump { vm.uiState.value.errorMessage != null }
        assertEquals("دریافت پاداش ناموفق بود", vm.uiState.value.errorMessage)
        assertEquals(StubBackend.START_COINS + reward, stub.profileOf(userId)?.coinBalance)

        // A day missed: the streak is at risk and insurance buys it back.
        stub.clock = Clock.offset(Clock.systemUTC(), Duration.ofDays(2))
        try {
            // A fresh view model loads the state as it looks two days later. finally restores the
            // clock on the shared StubBackend whatever happens.
            val later = DailyRewardViewModel(daily, auth)
            pump { later.uiState.value.canUseInsurance }
            assertTrue(later.uiState.value.streakAtRisk)
            val cost = later.uiState.value.insuranceCostCoins
            later.useStreakInsurance()
            pump { later.uiState.value.justSavedStreak && later.uiState.value.canClaim && !later.uiState.value.isLoading }
            assertEquals(1, later.uiState.value.currentStreak)
            // The balance falls by exactly the insurance cost: start plus reward minus cost.
            assertEquals(StubBackend.START_COINS + reward - cost, stub.profileOf(userId)?.coinBalance)
        } finally {
            stub.clock = Clock.systemUTC()
        }
    }
}
