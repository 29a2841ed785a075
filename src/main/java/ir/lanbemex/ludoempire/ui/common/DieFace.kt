/*
 * Draws one die face as a rounded square with a vertical gradient fill and border. Values 1 to 6
 * become pips placed on a 3x3 grid, and any other value shows a single bold glyph in the theme
 * navy. Every inner size is a fraction of the size parameter, so the layout keeps its proportions
 * at any size.
 */
package ir.lanbemex.ludoempire.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ir.lanbemex.ludoempire.ui.theme.NavyDeepest

@Composable
fun DieFace(value: Int, size: Dp = 62.dp) {
    val navy = NavyDeepest
    val faceBrush = Brush.verticalGradient(listOf(Color.White, Color(0xFFE7E9EC)))
    val faceEdge = Brush.verticalGradient(listOf(Color.White, Color(0xFFB9BEC6)))
    // The clip and the border use the same corner radius, so the 1.dp edge follows the rounded
    // outline.
    Box(
        modifier = Modifier
            .size(size)
            .clip(RoundedCornerShape(14.dp))
            .background(faceBrush)
            .border(1.dp, faceEdge, RoundedCornerShape(14.dp)),
        contentAlignment = Alignment.Center
    ) {
        // Zero, negative values and values above 6 skip the grid and go to the text branch.
        if (value in 1..6) {
            // Pip positions on a 3x3 grid, indexed row by row from 0 to 8
            val on: Set<Int> = when (value) {
                // Inside this guard, only 6 reaches the else branch, which gives two columns of
                // three pips.
                1 -> setOf(4)
                // Two pips sit on the diagonal: index 0 is row 0, column 0, and index 8 is row 2,
                // column 2.
                2 -> setOf(0, 8)
                3 -> setOf(0, 4, 8)
                4 -> setOf(0, 2, 6, 8)
                5 -> setOf(0, 2, 4, 6, 8)
                else -> setOf(0, 2, 3, 5, 6, 8)
            }
            // Vertically, the content takes 3 × 0.16 + 2 × 0.1 + 2 × 0.145 = 0.97 of size, so it
            // fits inside the face. At 62.dp the padding is about 9 dp on each side.
            Column(
                modifier = Modifier.padding(size * 0.145f),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                repeat(3) { row ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        repeat(3) { col ->
                            val i = row * 3 + col
                            // Every cell keeps its fixed box even without a pip, so the empty
                            // cells hold the grid in place. For example, row 1, column 2 gives i =
                            // 5.
                            Box(Modifier.size(size * 0.16f), contentAlignment = Alignment.Center) {
                                if (i in on) {
                                    Box(
                                        Modifier
                                            .size(size * 0.16f)
                                            .clip(CircleShape)
                                            .background(
                                                Brush.radialGradient(
                                                    listOf(navy, Color(0xFF0A1116))
                                                )
                                            )
                                    )
                                    // The highlight is drawn after the pip, so it sits on top. Its
                                    // offset is a fixed 1.4 dp toward the upper left and does not
                                    // scale with size.
                                    Box(
                                        Modifier
                                            .size(size * 0.048f)
                                            .offset((-1.4).dp, (-1.4).dp)
                                            .clip(CircleShape)
                                            .background(Color.White.copy(alpha = 0.55f))
                                    )
                                }
                            }
                        }
                    }
                    // Spacers go only between rows, so there are two of them.
                    if (row < 2) Spacer(Modifier.height(size * 0.1f))
                }
            }
        } else {
            Text("؟", color = navy, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        }
    }
}
