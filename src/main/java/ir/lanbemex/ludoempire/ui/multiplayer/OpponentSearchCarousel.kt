package ir.lanbemex.ludoempire.ui.multiplayer

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ir.lanbemex.ludoempire.data.remote.MatchmakingPreviewEntry
import ir.lanbemex.ludoempire.di.AppContainer
import ir.lanbemex.ludoempire.ui.common.AvatarImageOrInitial
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.GoldBright
import ir.lanbemex.ludoempire.ui.theme.NavyLight
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy
import ir.lanbemex.ludoempire.ui.theme.TextOnNavyDim
import kotlinx.coroutines.delay

/**
 * Shown while the user waits for an opponent. Cycles through the names/avatars in
 * [previewEntries] at a constant pace until an opponent is known; nothing cycles while the
 * list is empty.
 *
 * When [opponentDisplayName] becomes non-null, the cycling first decelerates (progressively
 * longer delays between steps) for a short "spinning down" feel, after which the real
 * opponent's name and avatar are shown.
 */
@Composable
fun OpponentSearchCarousel(
    previewEntries: List<MatchmakingPreviewEntry>,
    opponentDisplayName: String?,
    opponentAvatarUrl: String?,
    modifier: Modifier = Modifier,
) {
    val opponentFound = opponentDisplayName != null
    var index by remember { mutableIntStateOf(0) }
    // Keyed on opponentFound so it resets when an opponent arrives. It starts true in that same
    // composition, before the effect runs, so the real opponent never shows for a frame ahead of
    // the spin-down. With no entries it starts false and the opponent shows at once.
    var settling by remember(opponentFound) { mutableStateOf(opponentFound && previewEntries.isNotEmpty()) }

    // A new previewEntries list restarts the effect, so a list change during the spin-down replays
    // it from its first step.
    LaunchedEffect(opponentFound, previewEntries) {
        if (previewEntries.isEmpty()) return@LaunchedEffect
        if (opponentFound) {
            settling = true
            // Decelerate: each step waits a progressively longer delay, then advances to the
            // next entry.
            for (delayMs in listOf(160L, 220L, 320L, 480L)) {
                delay(delayMs)
                index = (index + 1) % previewEntries.size
            }
            // Holds the last preview entry briefly before the real opponent replaces it.
            delay(250L)
            settling = false
            return@LaunchedEffect
        }
        // Cycling: steady sub-second rate, indefinitely, until opponentFound becomes true
        // (which re-runs this effect and takes the branch above).
        delay(140L)
        while (true) {
            index = (index + 1) % previewEntries.size
            delay(140L)
        }
    }

    // The real opponent is shown only once one is found and the deceleration has finished;
    // until then the currently cycled preview entry is displayed.
    val opponentNotShownYet = !opponentFound || settling
    // index is not reset when the list changes, so it can exceed a shorter new list. getOrNull
    // then yields null and the progress indicator shows until the next step wraps it.
    val rawEntry = previewEntries.getOrNull(index)
    val displayedName = if (opponentNotShownYet) rawEntry?.displayName else opponentDisplayName
    val displayedAvatarRaw = if (opponentNotShownYet) rawEntry?.avatarUrl else opponentAvatarUrl
    val displayedAvatarUrl = displayedAvatarRaw?.let { AppContainer.absoluteUrl(it) }

    val radar = rememberInfiniteTransition(label = "radar")
    val radarProgress by radar.animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(animation = tween(1600, easing = LinearEasing)), label = "radarProgress",
    )
    val pulse by radar.animateFloat(
        initialValue = 0.97f, targetValue = 1.04f,
        animationSpec = infiniteRepeatable(animation = tween(700, easing = FastOutSlowInEasing), repeatMode = RepeatMode.Reverse),
        label = "pulse",
    )

    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // Pulses only while searching and sits at a fixed scale of 1 once the opponent is shown.
        Box(modifier = Modifier.size(180.dp).scale(if (!opponentNotShownYet) 1f else pulse), contentAlignment = Alignment.Center) {
            if (opponentNotShownYet) {
                // Two rings half a cycle apart (age offsets 0 and 0.5). Each grows from 128 dp to
                // 180 dp while fading from alpha 0.55 to 0; at age 0.5 that is 154 dp and alpha
                // 0.275.
                repeat(2) { offset ->
                    val age = ((radarProgress + offset / 2f) % 1f)
                    Box(
                        modifier = Modifier.size(128.dp + 52.dp * age).clip(CircleShape)
                            .border(2.dp, GoldBright.copy(alpha = (1f - age) * 0.55f), CircleShape),
                    )
                }
            }
            Box(
                modifier = Modifier.size(128.dp).clip(RoundedCornerShape(22.dp)).background(NavyLight).border(3.dp, Gold, RoundedCornerShape(22.dp)),
                contentAlignment = Alignment.Center,
            ) {
                if (displayedName != null) {
                    AvatarImageOrInitial(name = displayedName, avatarUri = displayedAvatarUrl, size = 108.dp)
                } else {
                    // No preview entry available to display yet.
                    CircularProgressIndicator(color = Gold)
                }
            }
        }
        Spacer(Modifier.height(14.dp))
        Text(
            text = if (!opponentNotShownYet) "🎯 حریف پیدا شد!" else "در حال جستجوی حریف هم‌سطح...",
            color = if (!opponentNotShownYet) GoldBright else TextOnNavy,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
        if (!opponentNotShownYet) {
            // A non-null opponentDisplayName is implied by reaching this branch, so the
            // empty-string fallback never appears.
            Text(opponentDisplayName ?: "", style = MaterialTheme.typography.bodyMedium, color = TextOnNavyDim)
        }
    }
}
