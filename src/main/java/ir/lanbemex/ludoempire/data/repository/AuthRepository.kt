/*
 * Sits between the authentication API and the local stores. Login, register, guest login,
 * completeRegistration and resetPassword all end in signIn, which saves both tokens and then
 * reloads the profile into the profile StateFlow. Guest login also sends the stored install
 * credentials and saves new ones when the server returns both. logout and deleteAccount clear the
 * tokens and the cached profile. The e-mail code calls, forgotPassword and the read calls leave
 * the session as it is.
 */
package ir.lanbemex.ludoempire.data.repository

import ir.lanbemex.ludoempire.data.local.SettingsStore
import ir.lanbemex.ludoempire.data.local.TokenStore
import ir.lanbemex.ludoempire.data.remote.AuthApi
import ir.lanbemex.ludoempire.data.remote.AuthResponse
import ir.lanbemex.ludoempire.data.remote.ChangePasswordRequest
import ir.lanbemex.ludoempire.data.remote.DeleteAccountRequest
import ir.lanbemex.ludoempire.data.remote.EmailOnlyRequest
import ir.lanbemex.ludoempire.data.remote.GuestLoginRequest
import ir.lanbemex.ludoempire.data.remote.LoginRequest
import ir.lanbemex.ludoempire.data.remote.PlayerStatsDto
import ir.lanbemex.ludoempire.data.remote.ProfileResponse
import ir.lanbemex.ludoempire.data.remote.ReferralInfoDto
import ir.lanbemex.ludoempire.data.remote.RegisterRequest
import ir.lanbemex.ludoempire.data.remote.ResetPasswordRequest
import ir.lanbemex.ludoempire.data.remote.VerifyEmailRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class AuthRepository(
    private val authApi: AuthApi,
    private val tokenStore: TokenStore,
    private val settingsStore: SettingsStore,
) {
    /**
     * Null until a profile load succeeds, and null again after logout.
     */
    private val _profile = MutableStateFlow<ProfileResponse?>(null)
    val profile: StateFlow<ProfileResponse?> = _profile.asStateFlow()

    suspend fun login(username: String, password: String) =
        signIn(authApi.login(LoginRequest(username, password)))

    suspend fun register(username: String, password: String, referralCode: String? = null) =
        signIn(authApi.register(RegisterRequest(username, password, referralCode?.takeIf { it.isNotBlank() })))

    /** The device's guest credentials are sent back so the same guest account returns. */
    suspend fun loginAsGuest() {
        val response = authApi.loginAsGuest(
            GuestLoginRequest(settingsStore.getGuestInstallId(), settingsStore.getGuestDeviceSecret())
        )
        // Saved only when both values come back; otherwise the stored pair stays as it is.
        if (response.installId != null && response.deviceSecret != null) {
            settingsStore.saveGuestCredentials(response.installId, response.deviceSecret)
        }
        signIn(response)
    }

    suspend fun completeRegistration(username: String, password: String) =
        signIn(authApi.completeRegistration(RegisterRequest(username, password)))

    suspend fun forgotPassword(email: String) = authApi.forgotPassword(EmailOnlyRequest(email))

    suspend fun resetPassword(email: String, code: String, newPassword: String) =
        signIn(authApi.resetPassword(ResetPasswordRequest(email, code, newPassword)))

    suspend fun sendEmailCode(email: String) = authApi.sendEmailCode(EmailOnlyRequest(email))

    suspend fun verifyEmail(email: String, code: String) = authApi.verifyEmail(VerifyEmailRequest(email, code))

    /**
     * Also pushes the result into profile, so collectors update.
     */
    suspend fun refreshProfile(): ProfileResponse = authApi.getProfile().also { _profile.value = it }

    suspend fun getStats(): PlayerStatsDto = authApi.getStats()

    suspend fun getReferralInfo(): ReferralInfoDto = authApi.getReferralInfo()

    /** Uploads a JPEG avatar; returns the server's (possibly relative) URL. */
    suspend fun uploadAvatar(bytes: ByteArray): String {
        // Sent as a multipart form part named file, with a fixed file name and the image/jpeg
        // type.
        val part = MultipartBody.Part.createFormData("file", "avatar.jpg", bytes.toRequestBody("image/jpeg".toMediaType()))
        return authApi.uploadAvatar(part).avatarUrl
    }

    suspend fun changePassword(currentPassword: String, newPassword: String) =
        authApi.changePassword(ChangePasswordRequest(currentPassword, newPassword))

    suspend fun deleteAccount(currentPassword: String? = null) {
        // If this call throws, logout is skipped and the session stays.
        authApi.deleteAccount(DeleteAccountRequest(currentPassword))
        logout()
    }

    /** Local only: the backend has no logout endpoint. */
    suspend fun logout() {
        // Clears both tokens. The guest's install credentials in SettingsStore are kept.
        tokenStore.clear()
        _profile.value = null
    }

    private suspend fun signIn(response: AuthResponse) {
        // Both tokens are saved before the profile is requested.
        tokenStore.saveTokens(response.accessToken, response.refreshToken)
        // A failed profile load is swallowed, so sign-in still counts as successful with the
        // tokens saved and profile unchanged.
        runCatching { refreshProfile() }
    }
}
