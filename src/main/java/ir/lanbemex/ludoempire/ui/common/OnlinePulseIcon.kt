/*
 * Draws a pulsing status icon from a single progress value that rises linearly from 0 to 1 every
 * 1400 ms and then restarts. Three stroked rings share that value at phases a third apart, and
 * each ring grows from the core radius to the edge of the box while fading out. The solid core dot
 * is drawn last.
 */
package ir.lanbemex.ludoempire.ui.common

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

/**
 * A small "live signal" icon: a green core dot with a few concentric rings
 * that pulse outward continuously.
 */
@Composable
fun OnlinePulseIcon(iconSize: Dp, modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "online_pulse")
    val t by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1400, easing = LinearEasing), RepeatMode.Restart),
        label = "pulse_progress",
    )
    // The core uses this opaque colour, and the rings copy it with a lower alpha.
    val green = Color(0xFF1FE01B)

    Canvas(modifier.size(iconSize)) {
        val center = Offset(size.width / 2, size.height / 2)
        // Half the smaller side keeps the rings inside a box that is not square.
        val maxR = size.minDimension / 2
        val coreR = maxR * 0.4f

        repeat(3) { i ->
            // Each ring is offset in phase so they ripple outward one after another.
            val phase = ((t + i / 3f) % 1f)
            // The radius moves linearly from coreR at phase 0 to maxR at phase 1.
            val radius = coreR + (maxR - coreR) * phase
            // Alpha falls from 0.5 at the core to 0 at the edge, so phase 0.467 gives about 0.27.
            val alpha = (1f - phase).coerceIn(0f, 1f) * 0.5f
            drawCircle(
                color = green.copy(alpha = alpha),
                radius = radius,
                center = center,
                style = Stroke(width = maxR * 0.09f),
            )
        }
        // Solid core dot.
        drawCircle(color = green, radius = coreR, center = center)
    }
}
