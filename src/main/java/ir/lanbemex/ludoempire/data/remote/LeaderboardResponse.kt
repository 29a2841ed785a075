/*
 * Top players plus the caller's entry; currentUser may be null.
 */
package ir.lanbemex.ludoempire.data.remote

data class LeaderboardResponse(
    val topPlayers: List<LeaderboardEntryDto>,
    val currentUser: LeaderboardEntryDto?,
    val isCurrentUserInTop: Boolean
)
