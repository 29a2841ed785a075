/*
 * Fetches recent match feed items from MatchHistoryApi, asking for 8 entries unless the caller
 * passes another take.
 */
package ir.lanbemex.ludoempire.data.repository

import ir.lanbemex.ludoempire.data.remote.MatchHistoryApi
import ir.lanbemex.ludoempire.data.remote.RecentMatchFeedItemDto

class MatchHistoryRepository(
    private val api: MatchHistoryApi,
) {
    suspend fun getRecent(take: Int = 8): List<RecentMatchFeedItemDto> =
        api.getRecent(take)
}
