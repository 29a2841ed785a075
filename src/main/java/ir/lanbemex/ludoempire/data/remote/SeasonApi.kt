/*
 * Retrofit interface with one suspending GET that returns the season leaderboard response.
 */
package ir.lanbemex.ludoempire.data.remote

import retrofit2.http.GET

interface SeasonApi {
    @GET("season/leaderboard")
    suspend fun getLeaderboard(): SeasonLeaderboardResponse
}
