/*
 * Returns the developer links list by forwarding directly to the injected API, with no mapping or
 * caching.
 */
package ir.lanbemex.ludoempire.data.repository

import ir.lanbemex.ludoempire.data.remote.DeveloperLinkDto
import ir.lanbemex.ludoempire.data.remote.DeveloperLinksApi

class DeveloperLinksRepository(
    private val api: DeveloperLinksApi
) {
    suspend fun list(): List<DeveloperLinkDto> = api.list()
}
