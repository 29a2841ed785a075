/*
 * Renders a home-screen feed of recent matches from the view model's feed state: a title, then
 * either an empty-state message or one card per item. Each card picks one of two layouts by the
 * item's kind. Grouped items show two players' names, their win counts and who leads. Other items
 * show a winner-versus-loser headline with the winner's kills and tokens home. A letter avatar and
 * a relative time label flank each card's text.
 */
package ir.lanbemex.ludoempire.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.data.remote.RecentMatchFeedItemDto
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy
import ir.lanbemex.ludoempire.ui.theme.TextOnNavyDim
import java.time.Instant
import java.util.Locale

@Composable
fun RecentMatchesFeed(
    modifier: Modifier = Modifier,
    model: RecentMatchesViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    // Recomposes the feed whenever the view model publishes a new list.
    val feed by model.feed.collectAsState()
    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = "🔴 " + stringResource(R.string.feed_title),
            color = Gold,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.5.sp,
        )
        Spacer(Modifier.height(10.dp))
        if (feed.isEmpty()) {
            Text(
                text = stringResource(R.string.feed_empty),
                color = TextOnNavyDim,
                fontSize = 12.sp,
            )
        } else {
            // A spacer follows every row, including the last, so the list always ends with an 8dp
            // gap.
            feed.forEach { dto ->
                RecentMatchRow(dto)
                Spacer(Modifier.height(8.dp))
            }
        }
    }
}

@Composable
private fun RecentMatchRow(dto: RecentMatchFeedItemDto) {
    val shape = RoundedCornerShape(12.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(NavyDeepest.copy(alpha = 0.5f))
            .border(1.dp, Gold.copy(alpha = 0.18f), shape)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // getOrNull lets items with fewer than two players render without throwing. A missing
        // player becomes null, which falls back to the generic player label or the "?" avatar.
        val player0 = dto.players.getOrNull(0)
        val player1 = dto.players.getOrNull(1)
        MiniAvatar(name = player0?.name)
        Spacer(Modifier.width(8.dp))
        Column(modifier = Modifier.weight(1f)) {
            val playerLabel = stringResource(R.string.feed_player)
            // Grouped items summarize a series of matches between the same two players
            if (dto.kind == "grouped") {
                val name0 = player0?.name ?: playerLabel
                val name1 = player1?.name ?: playerLabel
                // Wins are looked up by userId, and a missing player or absent map entry counts as
                // 0. For example, winCounts {a:3, b:1} with player0 = a and player1 = b gives
                // wins0 = 3 and wins1 = 1, so the lead names player0.
                val wins0 = player0?.let { dto.winCounts[it.userId] } ?: 0
                val wins1 = player1?.let { dto.winCounts[it.userId] } ?: 0
                Text(
                    text = "$name0 • $name1",
                    color = TextOnNavy,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
                // Equal counts, including 0–0, show the draw text. The leading space separates the
                // lead from the summary it is appended to.
                val lead = when {
                    wins0 == wins1 -> " " + stringResource(R.string.feed_draw)
                    wins0 > wins1 -> " " + stringResource(R.string.feed_favor, name0)
                    else -> " " + stringResource(R.string.feed_favor, name1)
                }
                Text(
                    text = stringResource(R.string.feed_recent_matches, dto.matchCount, wins0, wins1) + lead,
                    color = TextOnNavyDim,
                    fontSize = 11.sp,
                )
            } else {
                // The winner is the first player flagged isWinner and the loser is the first
                // player not flagged. If every player is flagged, or none is, the generic
                // game-over headline is used.
                val winner = dto.players.firstOrNull { it.isWinner }
                val loser = dto.players.firstOrNull { !it.isWinner }
                val headline = if (winner != null && loser != null)
                    stringResource(R.string.feed_won_vs, winner.name, loser.name)
                else
                    stringResource(R.string.feed_game_over)
                Text(
                    text = headline,
                    color = TextOnNavy,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
                // With no flagged winner, both stats show 0.
                Text(
                    text = stringResource(
                        R.string.feed_stats,
                        winner?.kills ?: 0,
                        winner?.tokensHome ?: 0,
                    ),
                    color = TextOnNavyDim,
                    fontSize = 11.sp,
                )
            }
        }
        Spacer(Modifier.width(8.dp))
        // playedAt is preferred, with lastPlayedAt as the fallback; if both are null, the label is
        // empty.
        Text(
            text = timeAgoLabel(dto.playedAt ?: dto.lastPlayedAt),
            color = TextOnNavyDim,
            fontSize = 10.5.sp,
        )
    }
}

@Composable
private fun MiniAvatar(name: String?) {
    // Takes the first character after trimming and uppercases it with Locale.ROOT, so the result
    // does not vary with the device locale. A null or blank name shows "?".
    val initial = name?.trim()?.firstOrNull()?.toString()?.uppercase(Locale.ROOT) ?: "?"
    Box(
        modifier = Modifier
            .size(34.dp)
            .clip(CircleShape)
            .background(Gold.copy(alpha = 0.22f)),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = initial, color = TextOnNavy, fontSize = 13.sp)
    }
}

/**
 * Composable only because it reads string resources.
 */
@Composable
private fun timeAgoLabel(iso: String?): String {
    if (iso.isNullOrBlank()) return ""
    // Instant.parse expects ISO-8601; runCatching turns a malformed timestamp into an empty label
    // instead of an exception. Integer division truncates, so 119 seconds counts as 1 minute.
    val minutes = runCatching {
        val instant = Instant.parse(iso)
        (System.currentTimeMillis() - instant.toEpochMilli()) / 60_000L
    }.getOrNull() ?: return ""
    // A timestamp in the future gives negative minutes, which falls into the just-now case. For
    // example, 90 minutes shows as 1 hour, and 3000 minutes shows as 2 days.
    return when {
        minutes < 1 -> stringResource(R.string.time_just_now)
        minutes < 60 -> stringResource(R.string.time_min_ago, minutes.toInt())
        minutes < 1440 -> stringResource(R.string.time_hr_ago, (minutes / 60).toInt())
        else -> stringResource(R.string.time_day_ago, (minutes / 1440).toInt())
    }
}
