/*
 * Retrofit interface fetching the online search count as OnlineSearchCountDto.
 */
package ir.lanbemex.ludoempire.data.remote

import retrofit2.http.GET

interface AnalyticsApi {
    @GET("analytics/online-search-count")
    suspend fun getOnlineSearchCount(): OnlineSearchCountDto
}
