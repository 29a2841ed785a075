/*
 * Draws a looping shower of 60 random confetti rectangles that fall, sway and spin over the whole
 * canvas. The pieces are made once and reused. One infinite linear transition drives a shared 0..1
 * progress every 2500 ms. Each frame turns that progress into each piece's own delayed fall.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import kotlin.math.sin
import kotlin.random.Random

/**
 * Fixed five-colour palette; every piece picks one at random.
 */
private val CONFETTI_COLORS = listOf(
    Color(0xFFD8382C),
    Color(0xFF2E9B4F),
    Color(0xFFF0C419),
    Color(0xFF1F3E78),
    Color(0xFFC9A227)
)

@Composable
fun ConfettiOverlay(modifier: Modifier = Modifier) {
    // Remembered without keys, so the random pieces keep their values across recompositions.
    val pieces = remember {
        // x is a width fraction in 0..1, delay is 0..799 ms, size is 4..10 px and rotationSpeed is
        // -2..2 turns per fall.
        List(60) {
            ConfettiPiece(
                x = Random.nextFloat(),
                delay = Random.nextInt(0, 800),
                color = CONFETTI_COLORS.random(),
                size = 4f + Random.nextFloat() * 6f,
                rotationSpeed = -2f + Random.nextFloat() * 4f
            )
        }
    }
    val transition = rememberInfiniteTransition(label = "confetti")
    // Wraps from 1 back to 0, so every piece restarts its fall together.
    val progress by transition.animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(2500, easing = LinearEasing)
        ),
        label = "confettiProgress"
    )
    Canvas(modifier = modifier.fillMaxSize()) {
        pieces.forEach { piece ->
            // Each piece starts falling after its own delay within the 2500 ms cycle.
            val pieceProgress = ((progress * 2500 - piece.delay) / (2500f - piece.delay)).coerceIn(0f, 1f)
            // With delay 500 and progress 0.6, the value is (1500-500)/2000 = 0.5. Before its
            // delay the value clamps to 0 and the piece is skipped.
            if (pieceProgress > 0f) {
                val y = pieceProgress * size.height
                // Sways up to 20 px either side of its column, about 1.6 sine periods per fall.
                val x = piece.x * size.width + sin(pieceProgress * 10f) * 20f
                // A speed of 1.5 gives 540 degrees over the full fall; negative speeds spin the
                // other way.
                val rotation = pieceProgress * 360f * piece.rotationSpeed
                // Fades only to 0.7 alpha at the bottom.
                val alpha = 1f - pieceProgress * 0.3f

                rotate(degrees = rotation, pivot = Offset(x, y)) {
                    // The strip is 1.6 times taller than wide, with its top-left offset by half
                    // the width on both axes.
                    drawRect(
                        color = piece.color.copy(alpha = alpha),
                        topLeft = Offset(x - piece.size / 2f, y - piece.size / 2f),
                        size = Size(piece.size, piece.size * 1.6f)
                    )
                }
            }
        }
    }
}
