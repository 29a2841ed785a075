/*
 * Passes the leaderboard request straight to LeaderboardApi and returns its response unchanged.
 */
package ir.lanbemex.ludoempire.data.repository

import ir.lanbemex.ludoempire.data.remote.LeaderboardApi
import ir.lanbemex.ludoempire.data.remote.LeaderboardResponse

class LeaderboardRepository(
    private val leaderboardApi: LeaderboardApi,
) {
    suspend fun getLeaderboard(): LeaderboardResponse = leaderboardApi.getLeaderboard()
}
