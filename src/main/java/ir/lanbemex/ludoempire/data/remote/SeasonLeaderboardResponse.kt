/*
 * Leaderboard payload: season info, top rows, an optional own row, and a required in-top flag.
 */
package ir.lanbemex.ludoempire.data.remote

data class SeasonLeaderboardResponse(
    val season: SeasonInfoDto,
    val topPlayers: List<SeasonLeaderboardEntryDto>,
    val currentUser: SeasonLeaderboardEntryDto? = null,
    val isCurrentUserInTop: Boolean
)
