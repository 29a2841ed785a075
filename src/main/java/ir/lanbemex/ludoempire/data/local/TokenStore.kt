package ir.lanbemex.ludoempire.data.local

import android.content.Context

/** Access and refresh tokens, kept on the device; the access token is also held in memory. */
class TokenStore(context: Context) {
    private val prefs = context.getSharedPreferences("ludo_tokens", Context.MODE_PRIVATE)
    private val access = prefs.stringState("access_token")
    private val refresh = prefs.stringState("refresh_token")

    /** Non-suspending read for the socket and the view-model factory. */
    fun getCachedAccessToken(): String? = access.value

    suspend fun getAccessToken(): String? = access.value

    suspend fun getRefreshToken(): String? = refresh.value

    suspend fun saveTokens(accessToken: String, refreshToken: String) {
        access.set(accessToken)
        refresh.set(refreshToken)
    }

    suspend fun hasSession(): Boolean = !access.value.isNullOrBlank()

    suspend fun clear() {
        access.set(null)
        refresh.set(null)
    }
}
