/*
 * Retrofit endpoint whose suspend list() fetches developer links with a GET.
 */
package ir.lanbemex.ludoempire.data.remote

import retrofit2.http.GET

interface DeveloperLinksApi {
    @GET("developer-links")
    suspend fun list(): List<DeveloperLinkDto>
}
