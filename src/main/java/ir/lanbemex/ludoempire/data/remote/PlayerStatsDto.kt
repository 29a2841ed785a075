/*
 * Holds a player's statistics as plain values; every field has a default, so the class can be
 * built with no arguments, giving zero counts and null dates.
 */
package ir.lanbemex.ludoempire.data.remote

data class PlayerStatsDto(
    val displayName: String = "",
    val avatarUrl: String? = null,
    val rankScore: Int = 0,
    val coinBalance: Int = 0,
    val memberSince: String? = null,
    val totalGames: Int = 0,
    val wins: Int = 0,
    val losses: Int = 0,
    val winRatePercent: Int = 0,
    val currentStreak: Int = 0,
    val bestStreak: Int = 0,
    val achievementsUnlocked: Int = 0,
    val lastPlayedAt: String? = null,
)
