/*
 * Donation reply carrying a paymentUrl and an amountRial that defaults to zero.
 */
package ir.lanbemex.ludoempire.data.remote

import androidx.annotation.Keep

@Keep
data class DonateResponse(
    val paymentUrl: String,
    val amountRial: Int = 0,
)
