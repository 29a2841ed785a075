/*
 * Holds one friend activity entry, with createdAt kept as a plain String.
 */
package ir.lanbemex.ludoempire.data.remote

import androidx.annotation.Keep

@Keep
data class FriendActivityDto(
    val username: String,
    val type: String,
    val message: String,
    val createdAt: String,
)
