/*
 * The default values describe a state that is not loading, has no achievements and has no error.
 */
package ir.lanbemex.ludoempire.ui.achievements

import ir.lanbemex.ludoempire.data.remote.AchievementDto

data class AchievementsUiState(
    val isLoading: Boolean = false,
    val achievements: List<AchievementDto> = emptyList(),
    val errorMessage: String? = null
)
