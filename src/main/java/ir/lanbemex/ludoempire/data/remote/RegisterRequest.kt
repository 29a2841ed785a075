/*
 * Sign-up credentials; referralCode is nullable and defaults to null when not given.
 */
package ir.lanbemex.ludoempire.data.remote

data class RegisterRequest(
    val username: String,
    val password: String,
    val referralCode: String? = null
)
