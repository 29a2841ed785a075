/*
 * Retrofit suspend endpoints for game sessions: start, finish with a request body, eligibility
 * check and matchmaking preview, each returning a decoded response.
 */
package ir.lanbemex.ludoempire.data.remote

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface GameApi {
    @POST("game/start")
    suspend fun startSession(): StartSessionResponse

    @POST("game/finish")
    suspend fun finishSession(@Body request: FinishSessionRequest): FinishSessionResponse

    @GET("game/eligibility")
    suspend fun checkEligibility(): EligibilityResponse

    @GET("game/matchmaking-preview")
    suspend fun getMatchmakingPreview(): List<MatchmakingPreviewEntry>
}
