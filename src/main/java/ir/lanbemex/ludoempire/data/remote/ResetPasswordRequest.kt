/*
 * Groups email, code and new password; all three are required, non-null strings.
 */
package ir.lanbemex.ludoempire.data.remote

data class ResetPasswordRequest(
    val email: String,
    val code: String,
    val newPassword: String
)
