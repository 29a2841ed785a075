/*
 * Immutable data class holding everything the support screen shows.
 */
package ir.lanbemex.ludoempire.ui.support

import ir.lanbemex.ludoempire.data.remote.CoinPackageDto
import ir.lanbemex.ludoempire.data.remote.SupporterDto

/**
 * Defaults mean still loading with nothing fetched: empty lists, zero rial bounds, blank toman
 * input, and no payment URL or error.
 */
data class SupportUiState(
    val isLoading        : Boolean              = true,
    val tiers            : List<CoinPackageDto> = emptyList(),
    val minRial          : Int                  = 0,
    val maxRial          : Int                  = 0,
    val supporters       : List<SupporterDto>   = emptyList(),
    val customAmountToman: String               = "",
    val paymentUrl       : String?              = null,
    val errorMessage     : String?              = null,
)
