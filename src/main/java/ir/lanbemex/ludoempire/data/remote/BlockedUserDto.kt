/*
 * Id and username pair describing one blocked user.
 */
package ir.lanbemex.ludoempire.data.remote

data class BlockedUserDto(
    val userId: String,
    val username: String,
)
