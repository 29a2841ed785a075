/*
 * One player in a feed entry's players list; only userId and name lack defaults.
 */
package ir.lanbemex.ludoempire.data.remote

data class RecentMatchPlayerDto(
    val userId: String,
    val name: String,
    val avatarUrl: String? = null,
    val isWinner: Boolean = false,
    val kills: Int = 0,
    val tokensHome: Int = 0
)
