/*
 * Holds a payment URL with rial amount and discount, each defaulting to zero.
 */
package ir.lanbemex.ludoempire.data.remote

data class PurchaseResponse(
    val paymentUrl: String,
    val amountRial: Int = 0,
    val discountRial: Int = 0,
)
