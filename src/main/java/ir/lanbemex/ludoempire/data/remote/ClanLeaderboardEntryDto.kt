/*
 * One ranked row of the clan leaderboard, carrying points, member count and power score; capacity
 * defaults to fifty members.
 */
package ir.lanbemex.ludoempire.data.remote

data class ClanLeaderboardEntryDto(
    val rank: Int,
    val clanId: String,
    val name: String,
    val totalPoints: Int,
    val memberCount: Int = 0,
    val maxMembers: Int = 50,
    val powerScore: Int = 0
)
