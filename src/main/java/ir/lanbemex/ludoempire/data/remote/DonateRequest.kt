/*
 * Donation request body in which tierId and amountRial both default to null.
 */
package ir.lanbemex.ludoempire.data.remote

import androidx.annotation.Keep

@Keep
data class DonateRequest(
    val tierId: String? = null,
    val amountRial: Int? = null,
)
