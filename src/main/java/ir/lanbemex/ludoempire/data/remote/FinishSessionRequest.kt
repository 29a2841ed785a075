/*
 * Request body that ends a game session, with a winner flag and a killCount defaulting to zero.
 */
package ir.lanbemex.ludoempire.data.remote

import androidx.annotation.Keep

@Keep
data class FinishSessionRequest(
    val gameSessionId: String,
    val isWinner: Boolean,
    val killCount: Int = 0,
)
