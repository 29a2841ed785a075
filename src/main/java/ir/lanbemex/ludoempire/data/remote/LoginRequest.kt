/*
 * The username and password body that AuthRepository.login sends.
 */
package ir.lanbemex.ludoempire.data.remote

data class LoginRequest(
    val username: String,
    val password: String
)
