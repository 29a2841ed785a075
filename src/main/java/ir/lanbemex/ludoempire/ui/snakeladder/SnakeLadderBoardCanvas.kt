/*
 * Draws a 10x10 snakes-and-ladders board and animates the latest move. A new anim id gives a fresh
 * progress Animatable and phase, and a LaunchedEffect drives them. In the hop phase, progress
 * counts squares from fromPosition to rolledToPosition. If finalPosition differs from
 * rolledToPosition, a slide phase follows in which progress runs 0 to 1 between those two squares.
 * The Canvas reads progress and phase on every frame to place the moving player's pawn; all other
 * pawns are drawn at their position.
 */
package ir.lanbemex.ludoempire.ui.snakeladder

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import ir.lanbemex.ludoempire.domain.model.SnakeLadderBoard
import ir.lanbemex.ludoempire.domain.model.SnakeLadderPlayer
import ir.lanbemex.ludoempire.ui.common.colorForPlayer
import ir.lanbemex.ludoempire.ui.game.lerp
import ir.lanbemex.ludoempire.ui.theme.GoldBright
import ir.lanbemex.ludoempire.ui.theme.NavyLight
import ir.lanbemex.ludoempire.ui.theme.NavyMid

private val LadderColor = Color(0xFFC9A063)
private val SnakeColor = Color(0xFF3FA34D)

/**
 * The 10x10 board (square 1 bottom-left, rows alternate direction), its ladders and snakes and the
 * players' pawns. The last roll is animated: the pawn hops square by square, then slides along a
 * ladder or snake.
 */
@Composable
fun SnakeLadderBoardCanvas(
    board: SnakeLadderBoard,
    players: List<SnakeLadderPlayer>,
    anim: SnakeLadderAnimatedMove?,
    modifier: Modifier = Modifier,
) {
    // Keyed on the anim id, so each new move restarts at 0. A null anim gives phase NONE and no
    // animation.
    val progress = remember(anim?.id) { Animatable(0f) }
    var phase by remember(anim?.id) { mutableStateOf(if (anim == null) AnimPhase.NONE else AnimPhase.HOP) }
    LaunchedEffect(anim?.id) {
        val result = anim?.result ?: return@LaunchedEffect
        // For example, moving from 12 to 17 gives 5 hops, animated linearly over 600 ms at 120 ms
        // per square. Zero or negative hops skip straight to the slide check.
        val hops = result.rolledToPosition - result.fromPosition
        if (hops > 0) progress.animateTo(hops.toFloat(), tween(hops * 120, easing = LinearEasing))
        if (result.finalPosition != result.rolledToPosition) {
            // progress is reset to 0 so the slide reuses the same Animatable over a 0 to 1 range.
            progress.snapTo(0f)
            phase = AnimPhase.SLIDE
            progress.animateTo(1f, tween(600))
        }
        // After this the moving pawn is drawn at player.position again, like every other pawn.
        phase = AnimPhase.NONE
    }

    Canvas(modifier.aspectRatio(1f)) {
        val cell = size.minDimension / 10
        fun center(square: Int): Offset {
            // Clamping keeps indices in range. At the end of a hop, step equals hops, so center is
            // asked for rolledToPosition + 1 at fraction 0, which could otherwise exceed 100.
            val i = square.coerceIn(1, 100) - 1
            val row = i / 10
            // Odd rows run right to left. For example, square 15 has i = 14, row 1, col 9 - 4 = 5,
            // while square 11 sits at column 9, directly above square 10.
            val col = if (row % 2 == 0) i % 10 else 9 - i % 10
            // Row 0, squares 1 to 10, is flipped to the bottom. Square 23 has row 2 and col 2, so
            // its center is 2.5 cells across and 7.5 cells down.
            return Offset((col + 0.5f) * cell, (9 - row + 0.5f) * cell)
        }
        for (square in 1..100) {
            drawRect(
                if (square % 2 == 0) NavyMid else NavyLight,
                topLeft = center(square) - Offset(cell / 2, cell / 2),
                size = Size(cell, cell),
            )
        }
        // Each ladder has two rails offset 0.15 cell left and right of the line between base and
        // top, with four rungs at 1/5 to 4/5 of the way along.
        board.ladders.forEach { (base, top) ->
            val side = Offset(cell * 0.15f, 0f)
            drawLine(LadderColor, center(base) - side, center(top) - side, cell * 0.07f)
            drawLine(LadderColor, center(base) + side, center(top) + side, cell * 0.07f)
            for (k in 1..4) {
                val p = lerp(center(base), center(top), k / 5f)
                drawLine(LadderColor, p - side, p + side, cell * 0.05f)
            }
        }
        // The snake is a thick round-capped line from head to tail, with a slightly wider circle
        // marking the head.
        board.snakes.forEach { (head, tail) ->
            drawLine(SnakeColor, center(head), center(tail), cell * 0.16f, StrokeCap.Round)
            drawCircle(SnakeColor, cell * 0.18f, center(head))
        }
        players.forEachIndexed { index, player ->
            val moving = anim?.result?.takeIf { phase != AnimPhase.NONE && it.playerId == player.id }
            val pos = when {
                moving == null -> center(player.position)
                phase == AnimPhase.HOP -> {
                    // For example, with progress 2.4 from square 12, step is 2 and the pawn is 40%
                    // of the way from square 14 to square 15.
                    val step = progress.value.toInt()
                    lerp(center(moving.fromPosition + step), center(moving.fromPosition + step + 1), progress.value - step)
                }
                else -> lerp(center(moving.rolledToPosition), center(moving.finalPosition), progress.value)
            }
            // Pawns sharing a square are spread apart. Indices 0 to 3 land ±0.15 cell around the
            // center in four quadrants, and index 4 and up repeat the x offsets with larger
            // downward y offsets.
            val spread = Offset((index % 2 - 0.5f) * cell * 0.3f, (index / 2 - 0.5f) * cell * 0.3f)
            // The larger gold disc is drawn first, so the player colour on top leaves a gold ring
            // 0.05 cell wide.
            drawCircle(GoldBright, cell * 0.24f, pos + spread)
            drawCircle(colorForPlayer(player.color), cell * 0.19f, pos + spread)
        }
    }
}
