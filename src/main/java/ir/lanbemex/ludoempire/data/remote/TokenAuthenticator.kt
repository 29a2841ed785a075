package ir.lanbemex.ludoempire.data.remote

import com.google.gson.Gson
import com.google.gson.JsonObject
import ir.lanbemex.ludoempire.data.local.TokenStore
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route

/**
 * On HTTP 401 (expired access token) → refresh using the stored refresh token.
 * If no refresh token OR refresh fails → notify the app via [onSessionExpired]
 * so it can return the user to the auth screen.
 */
class TokenAuthenticator(
    private val tokenStore: TokenStore,
    private val baseUrl: String,
    private val onSessionExpired: () -> Unit
) : Authenticator {

    private val refreshClient = OkHttpClient.Builder().build()
    private val gson = Gson()

    override fun authenticate(route: Route?, response: Response): Request? {
        // Sent without a token (e.g. a wrong password at login): no session to refresh or expire.
        if (response.request.header(H_AUTH) == null) return null
        if (responseCount(response) >= 2) {
            onSessionExpired(); return null  // already retried once
        }

        // 帶著舊 Authorization 發出的請求可能回來 401;若另一執行緒已換到新權杖,
        // 直接用目前存的權杖重試,否則才用 refresh token 換新。
        val attemptedToken = response.request.header(H_AUTH)?.removePrefix("Bearer ")?.trim()

        val newAccess = synchronized(this) {
            val current = runBlocking { tokenStore.getAccessToken() }
            when {
                // 另一執行緒剛 refresh 成功
                !current.isNullOrBlank() && current != attemptedToken -> current
                // current == attempted 或為空 → 用 refresh token 換新
                else -> {
                    val refresh = runBlocking { tokenStore.getRefreshToken() }
                    if (refresh.isNullOrBlank()) {
                        onSessionExpired(); return null
                    }
                    requestNewAccessToken(refresh) ?: run {
                        onSessionExpired(); return null
                    }
                }
            }
        }
        return response.request.newBuilder()
            .header(H_AUTH, "Bearer $newAccess").build()
    }

    /** Returns the new access token, or null on any failure. Persists the rotated pair. */
    private fun requestNewAccessToken(refreshToken: String): String? {
        return try {
            val body = JsonObject().apply { addProperty("refreshToken", refreshToken) }
            val req = Request.Builder()
                .url(baseUrl.trimEnd('/') + "/auth/refresh")
                .post(gson.toJson(body).toRequestBody("application/json".toMediaType()))
                .build()
            refreshClient.newCall(req).execute().use { r ->
                if (!r.isSuccessful) return null
                val json = gson.fromJson(r.body?.string(), JsonObject::class.java) ?: return null
                val newAccess = json.get("accessToken")?.asString ?: return null
                val newRefresh = json.get("refreshToken")?.asString ?: refreshToken
                runBlocking { tokenStore.saveTokens(newAccess, newRefresh) }
                newAccess
            }
        } catch (e: Exception) { null }
    }

    private fun responseCount(response: Response): Int {
        var r: Response? = response
        var count = 1
        while (r?.priorResponse != null) { count++; r = r.priorResponse }
        return count
    }

    private companion object {
        private const val H_AUTH = "Authorization"
    }
}
