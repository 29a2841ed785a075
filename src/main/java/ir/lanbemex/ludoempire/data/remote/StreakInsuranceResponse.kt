/*
 * Response carrying the new coin balance and the saved streak as integers.
 */
package ir.lanbemex.ludoempire.data.remote

data class StreakInsuranceResponse(
    val newCoinBalance: Int,
    val streakSaved: Int
)
