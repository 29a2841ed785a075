/*
 * Fetches recent match feed items; the take query defaults to 8.
 */
package ir.lanbemex.ludoempire.data.remote

import retrofit2.http.GET
import retrofit2.http.Query

interface MatchHistoryApi {
    @GET("match-history/recent")
    suspend fun getRecent(@Query("take") take: Int = 8): List<RecentMatchFeedItemDto>
}
