/*
 * Paints a navy vertical-gradient panel edged by two nested gold rounded-rectangle strokes, plus a
 * full-size navy backdrop with no content. The panel's drawBehind runs the border routine on each
 * draw pass, so the strokes follow the panel's current size, and the caller's content sits over
 * both at top start.
 */
package ir.lanbemex.ludoempire.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.GoldDark
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.NavyLight
import ir.lanbemex.ludoempire.ui.theme.NavyMid

@Composable
fun OrnamentalPanel(
    modifier: Modifier = Modifier,
    cornerRadiusDp: Float = 20f,
    content: @Composable () -> Unit,
) {
    // The gradient is drawn first and the border second, so the strokes lie on the gradient and
    // under the content.
    Box(
        modifier = modifier
            .background(
                brush = Brush.verticalGradient(listOf(NavyMid, NavyLight.copy(alpha = 0.85f))),
            )
            .drawBehind { drawOrnamentalBorder(cornerRadiusDp) },
        contentAlignment = Alignment.TopStart,
    ) {
        content()
    }
}

@Composable
fun OrnamentalBackground(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(NavyDeepest, NavyMid, NavyDeepest))),
    )
}

/**
 * Each stroke is inset equally on every side: a 200px-wide panel gets a 192px outer and a 182px
 * inner rectangle, the inner radius being 0.85 of the outer.
 */
private fun DrawScope.drawOrnamentalBorder(cornerRadiusDp: Float) {
    val w = size.width
    val h = size.height
    // Only the corner radius is scaled by density (20 at density 2 gives 40px); insets and stroke
    // widths stay raw pixels.
    val cornerPx = density * cornerRadiusDp

    // outer border
    drawRoundRect(
        color = GoldDark,
        topLeft = Offset(4f, 4f),
        size = Size(w - 8f, h - 8f),
        cornerRadius = CornerRadius(cornerPx, cornerPx),
        style = Stroke(width = 3f),
    )

    // inner gradient border
    drawRoundRect(
        brush = Brush.linearGradient(
            colors = listOf(Gold, GoldDark, Gold),
        ),
        topLeft = Offset(9f, 9f),
        size = Size(w - 18f, h - 18f),
        cornerRadius = CornerRadius(cornerPx * 0.85f, cornerPx * 0.85f),
        style = Stroke(width = 1.4f),
    )

}
