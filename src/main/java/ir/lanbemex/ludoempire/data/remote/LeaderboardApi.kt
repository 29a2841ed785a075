/*
 * One Retrofit call fetching top players plus the caller's own entry.
 */
package ir.lanbemex.ludoempire.data.remote

import retrofit2.http.GET

interface LeaderboardApi {
    @GET("leaderboard")
    suspend fun getLeaderboard(): LeaderboardResponse
}
