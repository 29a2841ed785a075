/*
 * Retrofit interface loading the client configuration as ClientConfigDto with one GET.
 */
package ir.lanbemex.ludoempire.data.remote

import retrofit2.http.GET

interface AppConfigApi {
    @GET("config/client")
    suspend fun getClientConfig(): ClientConfigDto
}
