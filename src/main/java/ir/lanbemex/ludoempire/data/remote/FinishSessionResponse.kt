/*
 * Session-finish reply with the new coin balance, the current streak, and newlyUnlocked and
 * newlyCompletedQuests string lists that are empty by default.
 */
package ir.lanbemex.ludoempire.data.remote

import androidx.annotation.Keep

@Keep
data class FinishSessionResponse(
    val newCoinBalance: Int,
    val currentStreak: Int = 0,
    val newlyUnlocked: List<String> = emptyList(),
    val newlyCompletedQuests: List<String> = emptyList(),
)
