/*
 * Holds one recent-match feed entry; every field except kind has a default, so an entry may omit
 * any of them.
 */
package ir.lanbemex.ludoempire.data.remote

data class RecentMatchFeedItemDto(
    val kind: String,
    val matchId: String? = null,
    val playedAt: String? = null,
    val durationSec: Int = 0,
    val players: List<RecentMatchPlayerDto> = emptyList(),
    val matchCount: Int = 0,
    val winCounts: Map<String, Int> = emptyMap(),
    val lastPlayedAt: String? = null
)
