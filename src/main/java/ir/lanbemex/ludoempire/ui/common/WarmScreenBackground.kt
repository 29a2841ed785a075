/*
 * Draws a full-screen layered backdrop: a vertical navy gradient at the back, a pulsing gold
 * radial glow over it, and the caller's content on top, anchored top-centre. The glow's alpha
 * comes from an infinite transition and is painted behind an otherwise empty Box.
 */
package ir.lanbemex.ludoempire.ui.common

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import ir.lanbemex.ludoempire.ui.theme.GoldBright
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.NavyDeep
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.NavyMid

@Composable
fun WarmScreenBackground(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Box children stack in declaration order, so the gradient paints first, the glow over it, and
    // the content last.
    Box(modifier = modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(NavyMid, NavyDeep, NavyDeepest),
                    ),
                ),
        )
        AnimatedGoldGlow(modifier = Modifier.fillMaxSize())
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopCenter,
        ) {
            // Content sits top-centre in a full-size box, so short content hugs the top edge where
            // the glow is brightest.
            content()
        }
    }
}

@Composable
fun AnimatedGoldGlow(modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "warm_bg_glow")
    // Reverse mode eases alpha from 0.16 up to 0.30 over 2,400 ms, then back down, so one full
    // pulse takes 4,800 ms.
    val glow by transition.animateFloat(
        initialValue = 0.16f,
        targetValue = 0.30f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 2_400, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "glow",
    )
    Box(
        modifier = modifier.drawWithCache {
            // Reading glow only inside the draw lambda means each animation frame triggers a
            // redraw, not recomposition.
            onDrawBehind {
                drawRect(
                    Brush.radialGradient(
                        colors = listOf(
                            GoldBright.copy(alpha = glow),
                            Gold.copy(alpha = glow * 0.4f),
                            Color.Transparent,
                        ),
                        center = Offset(size.width / 2f, 0f),
                        radius = size.maxDimension * 0.75f,
                    ),
                )
            }
        },
    )
}
