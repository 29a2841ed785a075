/*
 * Body for AuthApi.changePassword, pairing the current and new password.
 */
package ir.lanbemex.ludoempire.data.remote

data class ChangePasswordRequest(
    val currentPassword: String,
    val newPassword: String,
)
