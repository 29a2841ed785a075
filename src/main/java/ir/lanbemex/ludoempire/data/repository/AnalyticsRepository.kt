/*
 * Reads the online search count through the API and returns only the response's count field.
 */
package ir.lanbemex.ludoempire.data.repository

import ir.lanbemex.ludoempire.data.remote.AnalyticsApi

class AnalyticsRepository(
    private val api: AnalyticsApi
) {
    suspend fun getOnlineSearchCount(): Int = api.getOnlineSearchCount().count
}
