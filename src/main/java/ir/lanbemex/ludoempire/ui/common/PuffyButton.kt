/*
 * Draws a pill-shaped pressable button as two stacked layers: a darker base pinned to the bottom
 * and a gradient face pinned to the top, with 6 dp of extra height between them. One interaction
 * source feeds both the face's click handler and the pressed state, so pressing slides the face
 * down toward the base. Colors come from the chosen PuffyStyle and are dimmed when the button is
 * disabled. A click triggers haptic feedback before the caller's onClick runs.
 */
package ir.lanbemex.ludoempire.ui.common

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest

/**
 * A jolly 3D ("puffy") button: a raised front face with a darker base edge and a
 * rounded pill silhouette. While pressed the front face sinks onto the base. Width
 * is controlled by [modifier] (pass `Modifier.weight(1f)` in a Row, or
 * `Modifier.fillMaxWidth()` for a full-width CTA).
 */
@Composable
fun PuffyButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: PuffyStyle = PuffyStyle.Gold,
    enabled: Boolean = true,
    height: Dp = 54.dp,
    fontSize: TextUnit = 16.sp,
) {
    val haptic = LocalHapticFeedback.current
    // Remembered so the same source survives recomposition; it must be the one passed to clickable
    // below, or pressed would never become true.
    val interaction = remember { MutableInteractionSource() }
    // Stays false while disabled, because no clickable is attached to report presses into this
    // source.
    val pressed by interaction.collectIsPressedAsState()

    // The disabled look only lowers the face alpha to 0.4; the base and gradient are both derived
    // from this dimmed color, so they fade with it.
    val face = if (enabled) style.face else style.face.copy(alpha = 0.4f)
    // The base edge is the face color mixed 34% toward black, so every style gets a matching
    // darker edge without a second color.
    val depth = lerp(face, Color.Black, 0.34f)
    // Animates between 0 dp at rest and 3 dp while pressed; the face then ends 3 dp lower, leaving
    // 3 of the 6 extra dp of base still showing beneath it.
    val lift by animateDpAsState(if (pressed) 3.dp else 0.dp, label = "puffyDrop")
    // Only Neutral gets white text; every other style uses the dark navy.
    val textColor = if (style == PuffyStyle.Neutral) Color.White else NavyDeepest

    // Extra room at the bottom for the depth layer that peeks out under the face.
    Box(modifier.height(height + 6.dp)) {
        // Depth (the pill sitting a little lower).
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(height)
                .clip(RoundedCornerShape(50))
                .background(depth),
        )
        // Front face.
        Box(
            Modifier
                .align(Alignment.TopCenter)
                .offset(y = lift)
                .fillMaxWidth()
                .height(height)
                .clip(RoundedCornerShape(50))
                .background(Brush.verticalGradient(listOf(lerp(face, Color.White, 0.16f), face)))
                .then(
                    if (enabled) {
                        // The indication is null because the sinking face replaces the ripple; the
                        // haptic runs before onClick.
                        Modifier.clickable(
                            interactionSource = interaction,
                            indication = null,
                            onClick = {
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                onClick()
                            },
                        )
                    } else {
                        // Without clickable the face ignores touches, and the pressed state stays
                        // false.
                        Modifier
                    },
                )
                .padding(horizontal = 20.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Also sets the content color for anything else placed in the row, beyond the Text's
            // explicit color.
            CompositionLocalProvider(LocalContentColor provides textColor) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                        // The label size comes from fontSize alone, independent of height.
                        Text(
                        text = text,
                        color = textColor,
                        fontSize = fontSize,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}
