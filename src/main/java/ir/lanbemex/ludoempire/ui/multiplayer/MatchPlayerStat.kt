/*
 * Per-player match counters, all starting at zero; copy() yields updated values.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

data class MatchPlayerStat(
    val kills: Int = 0,
    val tokensHome: Int = 0,
    val sixesRolled: Int = 0,
    val cardsPlayed: Int = 0,
)
