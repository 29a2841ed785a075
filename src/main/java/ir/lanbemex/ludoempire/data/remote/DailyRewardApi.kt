/*
 * Declares Retrofit suspend calls that fetch daily-reward status, claim the reward and use the
 * streak-insurance perk, each returning its parsed response type.
 */
package ir.lanbemex.ludoempire.data.remote

import retrofit2.http.GET
import retrofit2.http.POST

interface DailyRewardApi {
    @GET("daily-reward/status") suspend fun getStatus(): DailyRewardStatusResponse
    @POST("daily-reward/claim") suspend fun claim(): DailyRewardClaimResponse
    // Uses the streak insurance perk on the server.
    @POST("daily-reward/use-streak-insurance") suspend fun useStreakInsurance(): StreakInsuranceResponse
}
