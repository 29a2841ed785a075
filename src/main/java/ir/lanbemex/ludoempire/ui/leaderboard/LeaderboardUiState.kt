/*
 * Holds the leaderboard screen's loading flag, last loaded response and error text.
 */
package ir.lanbemex.ludoempire.ui.leaderboard

import ir.lanbemex.ludoempire.data.remote.LeaderboardResponse

data class LeaderboardUiState(
    val isLoading: Boolean = false,
    val data: LeaderboardResponse? = null,
    val errorMessage: String? = null,
)
