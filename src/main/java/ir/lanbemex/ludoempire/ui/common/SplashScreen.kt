package ir.lanbemex.ludoempire.ui.common

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import kotlinx.coroutines.delay

/**
 * Immersive opening screen.
 *
 * How it works: the artwork FILLS the screen (cropping to the edges like a
 * cover image), on top of a deep-navy background.
 *
 * The artwork ZOOMS IN slowly over [durationMs] — a subtle push-in
 * (1.0 → 1.06) — while it fades in.
 *
 * @param durationMs how long the splash shows before [onFinished] fires, and how
 *                   long the zoom animates.
 * @param onFinished called once the splash is done.
 */
@Composable
fun SplashScreen(
    durationMs: Long = 1_800,
    onFinished: () -> Unit,
) {
    // Drives the zoom and fade: flipping to true switches the animation targets
    // (scale 1.0 → 1.06 over `durationMs`, alpha 0 → 1).
    var started by remember { mutableStateOf(false) }
    // durationMs is narrowed to Int here, while delay below takes the full Long.
    val scale by animateFloatAsState(
        targetValue = if (started) 1.06f else 1.0f,
        animationSpec = tween(durationMillis = durationMs.toInt()),
        label = "splash_zoom",
    )
    // A short fade-in so the very first frame doesn't pop in.
    val alpha by animateFloatAsState(
        targetValue = if (started) 1f else 0f,
        animationSpec = tween(durationMillis = 450),
        label = "splash_fade",
    )

    // Keyed on Unit, so this runs once per entry into composition and recomposition never restarts
    // the timer. If the screen leaves composition before the delay ends, the coroutine is
    // cancelled and onFinished is not called.
    LaunchedEffect(Unit) {
        // Set before the delay so the zoom, the fade and the timer all start together. With the
        // same durationMs, the zoom reaches 1.06 just as onFinished fires, after 1800 ms by
        // default.
        started = true
        delay(durationMs)
        onFinished()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NavyDeepest), // backdrop behind the artwork
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(R.drawable.splash_start),
            contentDescription = null, // decorative
            modifier = Modifier
                .fillMaxSize()
                .scale(scale)
                .alpha(alpha),
            contentScale = ContentScale.Crop, // fill the whole screen, edges crop like "cover"
        )
    }
}
