/*
 * Donation options: CoinPackageDto tiers plus minRial and maxRial bounds, defaulting empty or
 * zero.
 */
package ir.lanbemex.ludoempire.data.remote

import androidx.annotation.Keep

@Keep
data class DonationTiersDto(
    val tiers: List<CoinPackageDto> = emptyList(),
    val minRial: Int = 0,
    val maxRial: Int = 0,
)
