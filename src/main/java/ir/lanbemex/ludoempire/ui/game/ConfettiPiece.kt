/*
 * Immutable value describing one confetti piece's horizontal position, delay, color, size and
 * rotation speed.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.compose.ui.graphics.Color

internal data class ConfettiPiece(
    val x: Float, val delay: Int, val color: Color,
    val size: Float, val rotationSpeed: Float
)
