/*
 * One clan member with a role and point tallies.
 */
package ir.lanbemex.ludoempire.data.remote

data class ClanMemberDto(
    val userId: String,
    val username: String,
    val role: String,
    val contributedPoints: Int,
    val avatarUrl: String? = null,
    val lifetimePoints: Int = 0,
    val weeklyPoints: Int = 0,
    val joinedAt: String? = null,
    val lastActiveAt: String? = null
)
