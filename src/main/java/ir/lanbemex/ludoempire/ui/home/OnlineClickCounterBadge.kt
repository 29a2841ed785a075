/*
 * Draws a small rounded pill with a status dot and a line of text for the online search count held
 * by OnlineSearchCountViewModel. The composable collects the view model's StateFlow and maps a
 * missing value to zero. From that it derives one flag, count above zero, which picks the dot
 * colour, the text, the text colour and the font weight. An infinite transition supplies a pulsing
 * alpha that only the active dot uses.
 */
package ir.lanbemex.ludoempire.ui.home

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.PlayerGreen
import ir.lanbemex.ludoempire.ui.theme.TextOnNavyDim

/**
 * A compact pill showing the online mode search count.
 * Polls every 10 seconds via [OnlineSearchCountViewModel].
 */
@Composable
fun OnlineClickCounterBadge(
    modifier: Modifier = Modifier,
    viewModel: OnlineSearchCountViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    // Each new value the view model publishes recomposes the badge, and the first frame sees null
    // because the flow starts empty.
    val count by viewModel.count.collectAsState()
    // Null means no poll has succeeded yet and is shown the same as zero, so the badge falls back
    // to the invite text instead of a number.
    val displayCount = count ?: 0
    val hasActivity = displayCount > 0

    // Pulsing dot alpha, applied while there is activity
    val infiniteTransition = rememberInfiniteTransition(label = "live_dot")
    // The transition keeps running even while the dot is dim; alpha climbs from 0.35 to 1 in 900
    // ms and then reverses, so one full pulse lasts 1800 ms.
    val dotAlpha by infiniteTransition.animateFloat(
        initialValue = 0.35f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "dotAlpha",
    )

    // Clipping comes before the background so the translucent fill follows the 20 dp corners, and
    // padding comes last so it sits inside the fill.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(NavyDeepest.copy(alpha = 0.65f))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Dot — pulsing green when there is activity, dim when 0
        Box(
            modifier = Modifier
                .size(7.dp)
                .clip(CircleShape)
                .background(
                    if (hasActivity) PlayerGreen.copy(alpha = dotAlpha)
                    else TextOnNavyDim.copy(alpha = 0.5f),
                ),
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = if (hasActivity) {
                stringResource(R.string.online_now, displayCount)
            } else {
                stringResource(R.string.online_be_first)
            },
            fontSize = 10.5.sp,
            color = if (hasActivity) PlayerGreen else TextOnNavyDim,
            fontWeight = if (hasActivity) FontWeight.SemiBold else FontWeight.Normal,
        )
    }
}
