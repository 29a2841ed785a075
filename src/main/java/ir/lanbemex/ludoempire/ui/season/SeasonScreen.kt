/*
 * Shows the season leaderboard: a title, a season-name badge when one is known, then a spinner, an
 * error message or the ranking. The screen reads its state from the view model's uiState flow and
 * asks it to refresh when the screen enters composition. The first three top players fill a
 * podium, the rest scroll in a list beneath, and the current user gets a separate row when the
 * data marks them outside the top list.
 */
package ir.lanbemex.ludoempire.ui.season

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import ir.lanbemex.ludoempire.data.remote.SeasonLeaderboardEntryDto
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.common.PodiumEntry
import ir.lanbemex.ludoempire.ui.common.RankingPodium
import ir.lanbemex.ludoempire.ui.common.RankingRow
import ir.lanbemex.ludoempire.ui.common.WarmScreenBackground
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.PlayerRed
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy
import ir.lanbemex.ludoempire.ui.theme.TextOnNavyDim

/**
 * The default view model comes from the factory supplied through LocalAppViewModelFactory, so a
 * caller can pass its own model instead.
 */
@Composable
fun SeasonScreen(
    model: SeasonViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    val state by model.uiState.collectAsState()
    // A Unit key runs the refresh once each time the screen enters composition, not on every
    // recomposition that a state change triggers.
    LaunchedEffect(Unit) { model.refresh() }

    WarmScreenBackground {
        Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                "🏆 ${stringResource(R.string.season_title)}",
                style = MaterialTheme.typography.headlineSmall,
                color = TextOnNavy, fontWeight = FontWeight.Bold,
            )
            // The badge depends only on data carrying a season, so it is decided separately from
            // the loading and error branches below.
            state.data?.season?.let { season ->
                Spacer(Modifier.height(4.dp))
                Row(
                    Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .background(Gold.copy(alpha = 0.16f))
                        .border(1.dp, Gold.copy(alpha = 0.4f), RoundedCornerShape(10.dp))
                        .padding(horizontal = 10.dp, vertical = 5.dp)
                ) {
                    Text(
                        season.name,
                        color = Gold, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            Spacer(Modifier.height(10.dp))
            // Branch order sets priority: loading hides everything else, and an error message
            // hides any data that is also present.
            when {
                state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = Gold)
                }
                state.errorMessage != null -> Text(state.errorMessage!!, color = PlayerRed)
                state.data != null -> {
                    val data = state.data!!
                    val myId = data.currentUser?.userId
                    // With five top players the podium takes the first three and the list gets the
                    // last two; with two players, getOrNull(2) passes null for the third podium
                    // place.
                    val top = data.topPlayers.take(3).map { it.toPodiumEntry(myId) }
                    val rest = data.topPlayers.drop(3)
                    RankingPodium(top.getOrNull(0), top.getOrNull(1), top.getOrNull(2))
                    // The weight makes the list take only the height that is left, so the current
                    // user's row and the tiers text stay visible below it.
                    LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        items(rest) { entry ->
                            RankingRow(entry.rank, entry.username, stringResource(R.string.points_suffix, entry.points), isMe = entry.userId == myId) {}
                        }
                    }
                    // The current user gets an extra row when they are not among the listed top players
                    if (!data.isCurrentUserInTop && data.currentUser != null) {
                        Spacer(Modifier.height(6.dp))
                        // This row is always highlighted as the user's own, whatever its rank.
                        RankingRow(data.currentUser.rank, data.currentUser.username, stringResource(R.string.points_suffix, data.currentUser.points), isMe = true) {}
                    }
                    Spacer(Modifier.height(8.dp))
                    Text(stringResource(R.string.season_tiers), color = TextOnNavyDim, fontSize = 10.5.sp)
                }
            }
        }
    }
}

/**
 * Podium labels show raw points with a star, while list rows format points through the
 * points_suffix string resource.
 */
private fun SeasonLeaderboardEntryDto.toPodiumEntry(myId: String?): PodiumEntry =
    PodiumEntry(userId = userId, name = username, valueLabel = "$points ⭐", isMe = userId == myId)
