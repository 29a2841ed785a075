/*
 * Immutable profile-screen state whose defaults describe the first loading moment, with no stats,
 * no referral and no error.
 */
package ir.lanbemex.ludoempire.ui.profile

import ir.lanbemex.ludoempire.data.remote.PlayerStatsDto
import ir.lanbemex.ludoempire.data.remote.ReferralInfoDto

data class ProfileUiState(
    val stats: PlayerStatsDto? = null,
    val referral: ReferralInfoDto? = null,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
)
