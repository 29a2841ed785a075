/*
 * Pairs two required, non-null booleans: success and alreadyProcessed, with no defaults.
 */
package ir.lanbemex.ludoempire.data.remote

data class VerifyPurchaseResponse(
    val success: Boolean,
    val alreadyProcessed: Boolean
)
