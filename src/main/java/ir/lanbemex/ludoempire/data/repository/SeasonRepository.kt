/*
 * Passes the season leaderboard request straight to SeasonApi and returns its response unchanged.
 */
package ir.lanbemex.ludoempire.data.repository

import ir.lanbemex.ludoempire.data.remote.SeasonApi
import ir.lanbemex.ludoempire.data.remote.SeasonLeaderboardResponse

class SeasonRepository(
    private val seasonApi: SeasonApi,
) {
    suspend fun getLeaderboard(): SeasonLeaderboardResponse = seasonApi.getLeaderboard()
}
