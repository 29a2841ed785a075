/*
 * Forwards game-session calls to GameApi: it checks eligibility, starts a session, reports the
 * session's result and fetches a matchmaking preview.
 */
package ir.lanbemex.ludoempire.data.repository

import ir.lanbemex.ludoempire.data.remote.EligibilityResponse
import ir.lanbemex.ludoempire.data.remote.FinishSessionRequest
import ir.lanbemex.ludoempire.data.remote.FinishSessionResponse
import ir.lanbemex.ludoempire.data.remote.GameApi
import ir.lanbemex.ludoempire.data.remote.MatchmakingPreviewEntry

class GameRepository(
    private val gameApi: GameApi,
) {
    suspend fun checkEligibility(): EligibilityResponse = gameApi.checkEligibility()

    /**
     * Starts a session and keeps only its gameSessionId, which callers later pass to
     * finishSession.
     */
    suspend fun startSession(): String {
        val response = gameApi.startSession()
        return response.gameSessionId
    }

    /**
     * Wraps the outcome in a FinishSessionRequest; killCount is 0 when the caller leaves it out.
     */
    suspend fun finishSession(
        gameSessionId: String,
        isWinner: Boolean,
        killCount: Int = 0,
    ): FinishSessionResponse =
        gameApi.finishSession(
            FinishSessionRequest(
                gameSessionId = gameSessionId,
                isWinner = isWinner,
                killCount = killCount,
            ),
        )

    suspend fun getMatchmakingPreview(): List<MatchmakingPreviewEntry> =
        gameApi.getMatchmakingPreview()
}
