package ir.lanbemex.ludoempire.data.remote

data class DailyRewardStatusResponse(
    val canClaim: Boolean,
    val currentStreak: Int,
    val nextRewardCoins: Int,
    // Streak-insurance state: whether the streak is at risk of being reset and
    // whether using the perk is currently allowed, with its coin cost.
    val streakAtRisk: Boolean = false,
    val canUseInsurance: Boolean = false,
    val insuranceCostCoins: Int = 0
)
