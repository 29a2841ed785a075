/*
 * Holds the wallet screen's state: coin packages, payment URL, verification progress, messages,
 * and the coupon being typed, checked and applied.
 */
package ir.lanbemex.ludoempire.ui.wallet

import ir.lanbemex.ludoempire.data.remote.CoinPackageDto
import ir.lanbemex.ludoempire.data.remote.CouponPreviewDto

/**
 * Every field has a default, so WalletUiState() starts not loading, verifying or checking, with no
 * packages and no applied coupon.
 */
data class WalletUiState(
    val isLoading: Boolean = false,
    val packages: List<CoinPackageDto> = emptyList(),
    val paymentUrl: String? = null,
    val errorMessage: String? = null,
    val isVerifying: Boolean = false,
    val verifiedSuccessMessage: String? = null,
    val couponInput: String = "",
    val isCheckingCoupon: Boolean = false,
    val appliedCoupon: CouponPreviewDto? = null,
    val couponError: String? = null,
    val couponPackageId: String? = null
)
