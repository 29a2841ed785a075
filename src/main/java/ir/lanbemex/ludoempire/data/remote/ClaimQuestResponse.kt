/*
 * Result of a quest claim: coins awarded and the resulting coin balance.
 */
package ir.lanbemex.ludoempire.data.remote

data class ClaimQuestResponse(
    val coinsAwarded: Int,
    val newCoinBalance: Int,
)
