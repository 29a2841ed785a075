/*
 * One pending request to join a clan; avatar and creation time may be null, and rank score
 * defaults to zero.
 */
package ir.lanbemex.ludoempire.data.remote

data class ClanJoinRequestDto(
    val userId: String,
    val username: String,
    val avatarUrl: String? = null,
    val rankScore: Int = 0,
    val createdAt: String? = null
)
