/*
 * Declares Retrofit suspend endpoints: a GET on quests returns both quest lists, and a POST to
 * quests/claim sends a ClaimQuestBody.
 */
package ir.lanbemex.ludoempire.data.remote

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface QuestsApi {
    @GET("quests")
    suspend fun list(): QuestsResponse

    @POST("quests/claim")
    suspend fun claim(@Body body: ClaimQuestBody): ClaimQuestResponse
}
