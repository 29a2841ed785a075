package ir.lanbemex.ludoempire.ui.game

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import ir.lanbemex.ludoempire.data.local.SettingsStore
import ir.lanbemex.ludoempire.data.local.TokenStore
import ir.lanbemex.ludoempire.data.remote.AuthApi
import ir.lanbemex.ludoempire.data.remote.GameApi
import ir.lanbemex.ludoempire.data.repository.AuthRepository
import ir.lanbemex.ludoempire.data.repository.GameRepository
import ir.lanbemex.ludoempire.domain.ai.AiDifficulty
import ir.lanbemex.ludoempire.stub.StubBackend
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class SinglePlayerGameTest {
    @get:Rule val main = VirtualMain()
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

    @Test
    fun aGameAgainstEachDifficultyEndsWithTheSessionFinishedOnTheBackend() {
        for (difficulty in AiDifficulty.values()) {
            val name = "solo_${difficulty.name.lowercase()}"
            val userId = stub.seedUser(name, coins = 500)
            runBlocking { auth.login(name, "password123") }
            val vm = SinglePlayerGameViewModel(GameRepository(retrofit.create(GameApi::class.java)), auth)

            vm.startGame(difficulty)
            main.pump { vm.uiState.value.gameState != null || vm.uiState.value.errorMessage != null }
            assertEquals(1, stub.sessions.values.count { it.userId == userId })

            val end = main.playToWinner({ vm.uiState.value }, vm::rollDice, vm::selectMove)
            main.pump { vm.uiState.value.coinDelta != null || vm.uiState.value.errorMessage != null }
            val ui = vm.uiState.value
            assertNull(ui.errorMessage)
            assertEquals(if (end.winnerId == "human") "بردید! 🎉" else "این بار باختید", ui.winnerMessage)
            assertNotNull(ui.coinDelta)
            assertTrue(stub.sessions.values.single { it.userId == userId }.finished)
        }
    }
}
