/*
 * Wraps a single non-null authority string, the only value this request carries.
 */
package ir.lanbemex.ludoempire.data.remote

data class VerifyPurchaseRequest(val authority: String)
