/*
 * Play eligibility result in which reason and remainingSeconds are optional and default to null.
 */
package ir.lanbemex.ludoempire.data.remote

import androidx.annotation.Keep

@Keep
data class EligibilityResponse(
    val canPlay: Boolean,
    val reason: String? = null,
    val remainingSeconds: Int? = null,
)
