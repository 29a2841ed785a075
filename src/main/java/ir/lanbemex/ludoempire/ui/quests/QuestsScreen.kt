/*
 * Renders the quests screen. It collects the view model's UI state and asks for a refresh when
 * first composed. It then lays out a scrollable column with an overall progress header, a
 * short-lived claimed-coins message, any error text, and either a spinner or the daily and weekly
 * sections. QuestSection turns a list of quests into QuestCard items and binds each card's claim
 * action to model.claim with that quest's code. A claim therefore travels from the card, through
 * QuestSection, to the view model, and the state it publishes recomposes the whole screen.
 */
package ir.lanbemex.ludoempire.ui.quests

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.data.remote.QuestDto
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.common.PuffyButton
import ir.lanbemex.ludoempire.ui.common.PuffyStyle
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.GoldBright
import ir.lanbemex.ludoempire.ui.theme.NavyDeep
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.PlayerGreen
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy
import ir.lanbemex.ludoempire.ui.theme.TextOnNavyDim
import kotlinx.coroutines.delay

/**
 * Daily + weekly quests list. The list re-fetches on screen open.
 */
@Composable
fun QuestsScreen(
    model: QuestsViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    // Each new emission from uiState is read here, so any change to loading, data, error or
    // claimed coins recomposes the full screen.
    val state by model.uiState.collectAsState()
    // Keyed on Unit, so refresh runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.refresh() }
    // Clear "+N coins!" toast a couple seconds after claim.
    LaunchedEffect(state.justClaimedCoins) {
        // The effect is keyed on justClaimedCoins, so a new amount cancels the running delay and
        // restarts the two-second timer. Clearing the value to null restarts the effect, which
        // then does nothing.
        if (state.justClaimedCoins != null) {
            delay(2_000)
            model.clearClaimedMessage()
        }
    }

    // Daily quests come first, then weekly ones. When data is null the list is empty, so
    // totalCount is 0 and the overall header below is hidden.
    val allQuests = buildList {
        state.data?.let { data ->
            addAll(data.daily)
            addAll(data.weekly)
        }
    }
    val totalCount = allQuests.size
    // Only claimed quests count as done, so a completed quest that has not been claimed adds
    // nothing. With 3 daily and 2 weekly quests and one of them claimed, the header reads 1 of 5
    // and the bar targets 0.2.
    val doneCount = allQuests.count { it.claimed }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(NavyDeepest, NavyDeep)))
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            stringResource(R.string.quests_title),
            color = TextOnNavy,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineSmall,
        )
        // Overall completion — count of quests claimed.
        if (totalCount > 0) {
            Spacer(Modifier.height(6.dp))
            Text(
                stringResource(R.string.quests_overall, doneCount, totalCount),
                color = TextOnNavyDim,
                fontSize = 12.sp,
            )
            Spacer(Modifier.height(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("⭐", fontSize = 30.sp)
                Spacer(Modifier.width(8.dp))
                // The value animates toward the new ratio, so the overall bar slides forward when
                // a claim raises doneCount instead of jumping.
                val overallFraction by animateFloatAsState(
                    if (totalCount == 0) 0f else doneCount.toFloat() / totalCount,
                    label = "overall",
                )
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(14.dp)
                        .clip(RoundedCornerShape(50))
                        .background(NavyDeepest)
                        .border(1.dp, GoldBright.copy(alpha = 0.4f), RoundedCornerShape(50)),
                ) {
                    // The lower bound keeps a sliver of the fill visible: with 0 of 5 claimed, the
                    // bar still draws at 2% of its width.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(overallFraction.coerceIn(0.02f, 1f))
                            .fillMaxHeight()
                            .clip(RoundedCornerShape(50))
                            .background(Brush.horizontalGradient(listOf(GoldBright, Gold))),
                    )
                }
            }
        }
        // Shown only while justClaimedCoins is non-null. The timed effect above clears it two
        // seconds after it appears.
        state.justClaimedCoins?.let { coins ->
            Spacer(Modifier.height(10.dp))
            Text(
                stringResource(R.string.quests_claimed_toast, coins),
                color = PlayerGreen,
                fontWeight = FontWeight.Bold,
            )
        }
        state.errorMessage?.let { message ->
            Spacer(Modifier.height(8.dp))
            Text(message, color = MaterialTheme.colorScheme.error)
        }
        Spacer(Modifier.height(18.dp))

        // Loading takes precedence over data, so during a refresh any sections already shown are
        // replaced by the spinner. When there is neither loading nor data, only the title and
        // messages remain.
        when {
            state.isLoading -> CircularProgressIndicator(color = Gold)
            state.data != null -> {
                QuestSection(stringResource(R.string.quests_daily), state.data!!.daily, model)
                Spacer(Modifier.height(20.dp))
                QuestSection(stringResource(R.string.quests_weekly), state.data!!.weekly, model)
            }
        }
        Spacer(Modifier.height(24.dp))
    }
}

@Composable
private fun QuestSection(
    title: String,
    quests: List<QuestDto>,
    model: QuestsViewModel,
) {
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
        Text(
            title,
            color = GoldBright,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(Modifier.height(8.dp))
        // A spacer follows every card, including the last one in the section.
        quests.forEach { quest ->
            QuestCard(quest, onClaim = { model.claim(quest.code) })
            Spacer(Modifier.height(10.dp))
        }
    }
}

@Composable
private fun QuestCard(quest: QuestDto, onClaim: () -> Unit) {
    // The ratio is clamped to the range 0 to 1, so over-progress such as 7 of 5 fills the bar
    // exactly instead of overflowing the track.
    val progressFraction = (quest.progress.toFloat() / quest.targetCount).coerceIn(0f, 1f)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(NavyDeepest.copy(alpha = 0.55f))
            .border(1.dp, GoldBright.copy(alpha = 0.18f), RoundedCornerShape(16.dp))
            .padding(14.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                quest.title,
                color = TextOnNavy,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
                modifier = Modifier.weight(1f),
            )
            Spacer(Modifier.width(8.dp))
            // A pill-shaped badge showing the coin reward, sized to its text and pushed to the end
            // of the row by the weighted title.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .background(Gold.copy(alpha = 0.18f))
                    .border(1.dp, Gold.copy(alpha = 0.5f), RoundedCornerShape(50))
                    .padding(horizontal = 8.dp, vertical = 3.dp),
            ) {
                Text(
                    "⭐ " + stringResource(R.string.quests_reward, quest.rewardCoins),
                    color = GoldBright,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Spacer(Modifier.height(10.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(10.dp)
                .clip(RoundedCornerShape(50))
                .background(NavyDeepest),
        ) {
            // Zero progress leaves the track empty, while any nonzero progress shows at least 4%
            // so it stays visible. For example, 1 of 100 gives 0.01, which is drawn at 0.04. This
            // differs from the overall bar, which always draws at least 2%.
            Box(
                modifier = Modifier
                    .fillMaxWidth(if (progressFraction == 0f) 0f else progressFraction.coerceAtLeast(0.04f))
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(50))
                    .background(if (quest.completed) PlayerGreen else GoldBright),
            )
        }
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Shows the raw counts without clamping, so the text can read 7/5 while the bar above
            // is full.
            Text(
                "${quest.progress}/${quest.targetCount}",
                color = TextOnNavyDim,
                fontSize = 12.sp,
            )
            Spacer(Modifier.weight(1f))
            // Claimed is checked before completed, so a quest that is both shows the claimed label
            // and no button. This prevents a second claim from the card.
            when {
                quest.claimed -> Text(
                    stringResource(R.string.quests_claimed),
                    color = TextOnNavyDim,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End,
                )
                quest.completed -> PuffyButton(
                    text = stringResource(R.string.quests_claim),
                    onClick = onClaim,
                    style = PuffyStyle.Green,
                    fontSize = 13.sp,
                    height = 40.dp,
                    modifier = Modifier.width(150.dp),
                )
                // not yet complete — just show the progress line above
            }
        }
    }
}
