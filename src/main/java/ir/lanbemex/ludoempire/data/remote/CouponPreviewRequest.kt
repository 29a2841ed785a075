package ir.lanbemex.ludoempire.data.remote

/** Discount/bonus preview request for a package and coupon code. */
data class CouponPreviewRequest(
    val packageId: String,
    val code: String,
)
