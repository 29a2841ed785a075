/*
 * Retrofit interface with one GET returning achievements as AchievementDto objects.
 */
package ir.lanbemex.ludoempire.data.remote

import retrofit2.http.GET

interface AchievementsApi {
    @GET("achievements")
    suspend fun list(): List<AchievementDto>
}
