/*
 * Wraps one count from the remote API, defaulting to zero.
 */
package ir.lanbemex.ludoempire.data.remote

data class OnlineSearchCountDto(
    val count: Int = 0
)
