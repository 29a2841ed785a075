/*
 * Shows each leaderboard entry as a ranking row inside a lazy list, highlighting rows whose user
 * ID equals the given ID.
 */
package ir.lanbemex.ludoempire.ui.leaderboard

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

import ir.lanbemex.ludoempire.data.remote.LeaderboardEntryDto
import ir.lanbemex.ludoempire.ui.common.RankingRow

internal class LeaderboardScreenLeaderboardScreenClosure2x1x2(
    private val rest: List<LeaderboardEntryDto>,
    private val myId: String?,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Each entry gives one row; its score is shown after a star.
        scope.items(rest) { entry ->
            RankingRow(
                entry.rank,
                entry.username,
                "⭐ ${entry.score}",
                entry.userId == myId,
            )
        }
    }
}
