/*
 * One leaderboard row; tier becomes "BRONZE" when the constructor omits it.
 */
package ir.lanbemex.ludoempire.data.remote

data class SeasonLeaderboardEntryDto(
    val rank: Int,
    val userId: String,
    val username: String,
    val points: Int,
    val tier: String = "BRONZE"
)
