/*
 * Immutable UI state whose eligibility defaults to PlayEligibility.Loading until copied with
 * another value.
 */
package ir.lanbemex.ludoempire.ui.home

data class HomeUiState(
    val eligibility: PlayEligibility = PlayEligibility.Loading,
)
