/*
 * Passes daily reward status, claim and streak insurance calls one-to-one to the injected API and
 * returns its response objects unchanged. It holds no state and enforces no order between the
 * calls itself.
 */
package ir.lanbemex.ludoempire.data.repository

import ir.lanbemex.ludoempire.data.remote.DailyRewardApi
import ir.lanbemex.ludoempire.data.remote.DailyRewardClaimResponse
import ir.lanbemex.ludoempire.data.remote.DailyRewardStatusResponse
import ir.lanbemex.ludoempire.data.remote.StreakInsuranceResponse

class DailyRewardRepository(
    private val dailyRewardApi: DailyRewardApi
) {
    suspend fun getStatus(): DailyRewardStatusResponse = dailyRewardApi.getStatus()

    suspend fun claim(): DailyRewardClaimResponse = dailyRewardApi.claim()

    suspend fun useStreakInsurance(): StreakInsuranceResponse = dailyRewardApi.useStreakInsurance()
}
