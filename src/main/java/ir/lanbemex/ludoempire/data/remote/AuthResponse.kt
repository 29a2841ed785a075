/*
 * Token pair from AuthApi login, refresh and reset calls; installId and deviceSecret are nullable.
 */
package ir.lanbemex.ludoempire.data.remote

data class AuthResponse(
    val accessToken: String,
    val refreshToken: String,
    val installId: String? = null,
    val deviceSecret: String? = null,
)
