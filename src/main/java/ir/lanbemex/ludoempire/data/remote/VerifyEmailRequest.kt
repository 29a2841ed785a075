package ir.lanbemex.ludoempire.data.remote

// Email verification
data class VerifyEmailRequest(
    val email: String,
    val code: String
)
