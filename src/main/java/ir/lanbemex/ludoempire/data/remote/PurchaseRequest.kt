/*
 * Names the package to buy, with an optional coupon defaulting to null.
 */
package ir.lanbemex.ludoempire.data.remote

data class PurchaseRequest(
    val packageId: String,
    /** کد تخفیف */
    val couponCode: String? = null,
)
