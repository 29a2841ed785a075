/*
 * Declares the Retrofit account endpoints, each path relative to the Retrofit base URL. Sign-up
 * and the several login flows return an AuthResponse token pair. Profile, stats and referral reads
 * use GET. The email, password and deletion calls return nothing. Every method is a suspend call,
 * so a non-2xx reply raises an HttpException rather than returning a value.
 */
package ir.lanbemex.ludoempire.data.remote

import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface AuthApi {
    @POST("auth/register")
    suspend fun register(@Body body: RegisterRequest): AuthResponse

    @POST("auth/login")
    suspend fun login(@Body body: LoginRequest): AuthResponse

    @POST("auth/google")
    suspend fun loginWithGoogle(@Body body: GoogleAuthRequest): AuthResponse

    @POST("auth/guest")
    suspend fun loginAsGuest(@Body body: GuestLoginRequest): AuthResponse

    @POST("auth/refresh")
    suspend fun refresh(@Body body: RefreshRequest): AuthResponse

    /**
     * Reuses RegisterRequest, the same body as register, but posts to a separate path.
     */
    @POST("auth/complete-registration")
    suspend fun completeRegistration(@Body body: RegisterRequest): AuthResponse

    @GET("auth/me")
    suspend fun getProfile(): ProfileResponse

    @GET("auth/me/stats")
    suspend fun getStats(): PlayerStatsDto

    @GET("auth/me/referral")
    suspend fun getReferralInfo(): ReferralInfoDto

    @POST("auth/password/forgot")
    suspend fun forgotPassword(@Body body: EmailOnlyRequest)

    @POST("auth/email/send-code")
    suspend fun sendEmailCode(@Body body: EmailOnlyRequest)

    @POST("auth/email/verify")
    suspend fun verifyEmail(@Body body: VerifyEmailRequest)

    @POST("auth/password/change")
    suspend fun changePassword(@Body body: ChangePasswordRequest)

    @POST("auth/account/delete")
    suspend fun deleteAccount(@Body body: DeleteAccountRequest)

    /**
     * Unlike the other password calls, reset returns an AuthResponse, so the caller receives
     * tokens.
     */
    @POST("auth/password/reset")
    suspend fun resetPassword(@Body body: ResetPasswordRequest): AuthResponse

    /** Uploads a newly-selected profile picture as a multipart file part. */
    @Multipart
    @POST("auth/me/avatar")
    suspend fun uploadAvatar(@Part file: MultipartBody.Part): AvatarUploadResponse
}
