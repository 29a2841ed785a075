/*
 * Fetches the client config and keeps the fetched copy in memory for later calls, returning a
 * default config when the fetch fails.
 */
package ir.lanbemex.ludoempire.data.repository

import ir.lanbemex.ludoempire.data.remote.AppConfigApi
import ir.lanbemex.ludoempire.data.remote.ClientConfigDto

class AppConfigRepository(
    private val api: AppConfigApi
) {
    @Volatile
    private var cached: ClientConfigDto? = null

    suspend fun get(forceRefresh: Boolean = false): ClientConfigDto {
        val current = cached
        if (current != null && !forceRefresh) return current
        // A failed fetch leaves the cache unset, so the next call tries again.
        return runCatching { api.getClientConfig().also { cached = it } }
            .getOrElse { ClientConfigDto() }
    }
}
