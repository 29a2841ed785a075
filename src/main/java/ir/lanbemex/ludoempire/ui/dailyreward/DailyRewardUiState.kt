package ir.lanbemex.ludoempire.ui.dailyreward

/** وضعیت UI جایزهٔ روزانه. */
data class DailyRewardUiState(
    val isLoading: Boolean = false,
    val canClaim: Boolean = false,
    val currentStreak: Int = 0,
    val nextRewardCoins: Int = 0,
    val justClaimedCoins: Int? = null,
    val streakAtRisk: Boolean = false,
    val canUseInsurance: Boolean = false,
    val insuranceCostCoins: Int = 0,
    val justSavedStreak: Boolean = false,
    val errorMessage: String? = null,
)
