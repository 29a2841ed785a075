/*
 * Compares the user's clan with its opponent for the week named by weekKey, giving each side's
 * points.
 */
package ir.lanbemex.ludoempire.data.remote

data class ClanWarDto(
    val weekKey: String,
    val myClanName: String,
    val myPoints: Int,
    val opponentClanName: String,
    val opponentPoints: Int
)
