/*
 * Lists quests and claims a single quest by its code through QuestsApi.
 */
package ir.lanbemex.ludoempire.data.repository

import ir.lanbemex.ludoempire.data.remote.ClaimQuestBody
import ir.lanbemex.ludoempire.data.remote.ClaimQuestResponse
import ir.lanbemex.ludoempire.data.remote.QuestsApi
import ir.lanbemex.ludoempire.data.remote.QuestsResponse

class QuestsRepository(private val questsApi: QuestsApi) {
    suspend fun list(): QuestsResponse = questsApi.list()

    /**
     * Wraps the quest code in a ClaimQuestBody, the request body that the claim call takes.
     */
    suspend fun claim(questCode: String): ClaimQuestResponse =
        questsApi.claim(ClaimQuestBody(questCode))
}
