package ir.lanbemex.ludoempire.data.remote

/** Purchase breakdown for a package with a coupon applied. */
data class CouponPreviewDto(
    val code: String,
    val label: String,
    val originalAmountRial: Int,
    val finalAmountRial: Int,
    val discountRial: Int,
    val bonusCoins: Int,
    val totalCoins: Int,
)
