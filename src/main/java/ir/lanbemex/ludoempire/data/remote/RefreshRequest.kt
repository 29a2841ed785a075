/*
 * Wraps one non-null refresh token string; being a data class, instances compare by value.
 */
package ir.lanbemex.ludoempire.data.remote

data class RefreshRequest(val refreshToken: String)
