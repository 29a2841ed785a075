/*
 * Forwards the achievements list request straight to the injected API and returns its DTOs
 * unchanged.
 */
package ir.lanbemex.ludoempire.data.repository

import ir.lanbemex.ludoempire.data.remote.AchievementDto
import ir.lanbemex.ludoempire.data.remote.AchievementsApi

class AchievementsRepository(
    private val achievementsApi: AchievementsApi
) {

    suspend fun list(): List<AchievementDto> = achievementsApi.list()
}
