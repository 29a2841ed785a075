/*
 * Carries a daily reward claim's result: new streak, coins granted and the resulting coin balance.
 */
package ir.lanbemex.ludoempire.data.remote

data class DailyRewardClaimResponse(
    val newStreak: Int,
    val coinsAwarded: Int,
    val newCoinBalance: Int,
)
