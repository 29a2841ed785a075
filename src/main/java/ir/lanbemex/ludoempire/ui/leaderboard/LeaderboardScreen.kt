/*
 * Shows the leaderboard by observing the view model's UI state and asking it to refresh when the
 * screen enters composition. One of three bodies is chosen, checked in order: a spinner while
 * loading, the error text, or the loaded data. Loaded players are split so the first three fill
 * the podium and the rest go into a scrolling list. The current user's row is pinned below when
 * they are outside the top players, and the podium helper flags the viewer's own entry by id.
 */
package ir.lanbemex.ludoempire.ui.leaderboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.data.remote.LeaderboardEntryDto
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.common.PodiumEntry
import ir.lanbemex.ludoempire.ui.common.RankingPodium
import ir.lanbemex.ludoempire.ui.common.RankingRow
import ir.lanbemex.ludoempire.ui.common.WarmScreenBackground
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.PlayerRed
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy

@Composable
fun LeaderboardScreen(
    model: LeaderboardViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    val uiState by model.uiState.collectAsState()

    // Keyed on Unit, the refresh runs once each time the screen enters composition, not on every
    // recomposition as the state changes.
    LaunchedEffect(Unit) { model.refresh() }

    WarmScreenBackground {
        Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Text("👑 " + stringResource(R.string.lb_title), color = TextOnNavy, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(4.dp))
        Text(stringResource(R.string.lb_subtitle), color = Gold, style = MaterialTheme.typography.bodySmall)

        // Loading is checked first, so the spinner hides any error or data still held in the
        // state.
        if (uiState.isLoading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = Gold)
            }
        } else if (uiState.errorMessage != null) {
            Text(uiState.errorMessage!!, color = PlayerRed)
        } else if (uiState.data != null) {
            val data = uiState.data!!
            val myId = data.currentUser?.userId
            // getOrNull below leaves empty slots when fewer than three players come back; with two
            // players, third is null and rest is empty.
            val podium = data.topPlayers.take(3).map { it.toPodiumEntry(myId) }
            val rest = data.topPlayers.drop(3)

            RankingPodium(
                first = podium.getOrNull(0),
                second = podium.getOrNull(1),
                third = podium.getOrNull(2),
            )

            // weight(1f) gives the list only the height left in the Column, so the pinned row
            // below stays on screen.
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                content = LeaderboardScreenLeaderboardScreenClosure2x1x2(rest, myId),
            )

            // The pinned row appears only when the user is outside the top list and the data
            // includes their own entry.
            if (!data.isCurrentUserInTop && data.currentUser != null) {
                Spacer(Modifier.height(6.dp))
                val me = data.currentUser!!
                RankingRow(me.rank, me.username, "⭐ ${me.score}", isMe = true)
            }
        }
        }
    }
}

private fun LeaderboardEntryDto.toPodiumEntry(myId: String?): PodiumEntry =
    PodiumEntry(userId, username, "⭐ $score", userId == myId)
