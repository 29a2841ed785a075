/*
 * Shows the player's achievements. The screen asks its view model to reload when it enters
 * composition, then draws uiState: a spinner while loading, the error text if there is one, and
 * otherwise one row per achievement. Unlocked rows are tinted gold with a medal; locked rows are
 * dimmed with a lock.
 */
package ir.lanbemex.ludoempire.ui.achievements

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import ir.lanbemex.ludoempire.data.remote.AchievementDto
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.common.WarmScreenBackground
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.NavyLight
import ir.lanbemex.ludoempire.ui.theme.PlayerRed
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy
import ir.lanbemex.ludoempire.ui.theme.TextOnNavyDim

/**
 * The view model comes from the app factory provided through LocalAppViewModelFactory.
 */
@Composable
fun AchievementsScreen(
    viewModel: AchievementsViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    // Each new uiState value recomposes the screen.
    val state by viewModel.uiState.collectAsState()

    // Keyed on Unit, so it runs once each time the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { viewModel.refresh() }

    WarmScreenBackground {
        Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
            Text("🏆 " + stringResource(R.string.ach_title), color = TextOnNavy, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(12.dp))
            // Loading takes priority: the error shows only when loading is false. The list shows
            // only when there is no error.
            when {
                state.isLoading -> CircularProgressIndicator(color = Gold, modifier = Modifier.align(Alignment.CenterHorizontally))
                // The null check in the branch condition means a message is present here.
                state.errorMessage != null -> Text(state.errorMessage!!, color = PlayerRed)
                else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // An empty list draws nothing under the title.
                    items(state.achievements) { AchievementRow(it) }
                }
            }
        }
    }
}

@Composable
fun AchievementRow(dto: AchievementDto) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(if (dto.unlocked) Gold.copy(alpha = 0.16f) else NavyLight.copy(alpha = 0.35f))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(if (dto.unlocked) "🏅" else "🔒", fontSize = 22.sp)
        Spacer(Modifier.width(12.dp))
        Column {
            // Locked titles use the dimmer text color.
            Text(dto.title, color = if (dto.unlocked) TextOnNavy else TextOnNavyDim, fontWeight = FontWeight.Bold)
            Text(
                if (dto.unlocked) dto.unlockedAt?.take(10).orEmpty() else stringResource(R.string.ach_locked),
                color = TextOnNavyDim,
                fontSize = 12.sp,
            )
        }
    }
}
