/*
 * One leaderboard row: the player's rank, id, username and score.
 */
package ir.lanbemex.ludoempire.data.remote

data class LeaderboardEntryDto(
    val rank: Int,
    val userId: String,
    val username: String,
    val score: Int
)
