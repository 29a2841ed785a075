/*
 * Builds a read-only summary from a GameState by walking gameState.players in list order. For each
 * player it looks up an optional PlayerDisplayInfo by player id for the label, sorts the tokens
 * into three counts and draws a row followed by a progress bar. Nothing is kept between
 * recompositions, so every count is recomputed from the state passed in.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.domain.model.TokenState
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy
import ir.lanbemex.ludoempire.ui.theme.TextOnNavyDim
import ir.lanbemex.ludoempire.ui.common.colorForPlayer

/**
 * Compact in-game stats panel — one row per player showing name, color dot,
 * finished/active/home token counts, and a mini progress bar for finished tokens.
 */
@Composable
fun InGameStatsOverlay(
    gameState: GameState,
    playerInfo: Map<String, PlayerDisplayInfo>,
    modifier: Modifier = Modifier
) {
    // The same radius feeds both the clip and the border shape, so the outline follows the clipped
    // corners.
    val cornerRadius = 14.dp
    // Modifier order matters: clipping before the background rounds the translucent fill, padding
    // after the border keeps the content inside the outline, and widthIn keeps the panel at least
    // 220 dp wide even when names are short.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(cornerRadius))
            .background(NavyDeepest.copy(alpha = 0.85f))
            .border(1.dp, Gold.copy(alpha = 0.30f), RoundedCornerShape(cornerRadius))
            .padding(12.dp)
            .widthIn(min = 220.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "📊 آمار زنده‌ی بازی",
            color = Gold, fontSize = 12.5.sp, fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(8.dp))
        // Each player adds a row, a progress bar and a spacer, in the order the players appear in
        // the list.
        gameState.players.forEach { player ->
            val info = playerInfo[player.id]
            // PlayerDisplayInfo.name is non-null, so defaultNameFor is used only when the map has
            // no entry for this player id.
            val name = info?.name ?: defaultNameFor(player)
            // The finished count also drives the bar below, so 2 finished out of 4 tokens gives a
            // progress of 0.5.
            val finished = player.tokens.count { it.state == TokenState.FINISHED }
            // Any token that is neither FINISHED nor HOME counts as on the board.
            val onBoard = player.tokens.count { it.state != TokenState.FINISHED && it.state != TokenState.HOME }
            // Because this is found by subtraction, the three counts always add up to the token
            // total. With 4 tokens, 1 finished and 2 on the board, it gives 1, which is exactly
            // the number of HOME tokens.
            val inHome = player.tokens.size - finished - onBoard

            Row(
                Modifier.fillMaxWidth().padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Color dot
                Box(
                    modifier = Modifier.size(9.dp)
                        .clip(CircleShape)
                        .background(colorForPlayer(player.color))
                )
                Spacer(Modifier.width(6.dp))
                // weight(1f) gives the name the leftover row width, which pushes the counts to the
                // right edge, and a single line keeps every row the same height.
                Text(
                    text = name,
                    color = TextOnNavy, fontSize = 11.5.sp,
                    maxLines = 1,
                    modifier = Modifier.weight(1f)
                )
                // Compact counts: 🏠 done | 🎯 on board | 📦 home
                Text(
                    text = "🏠$finished  🎯$onBoard  📦$inHome",
                    color = TextOnNavyDim, fontSize = 10.5.sp
                )
            }
            // Mini progress bar showing finished / total
            LinearProgressIndicator(
                progress = finished.toFloat() / player.tokens.size,
                modifier = Modifier.fillMaxWidth().height(4.dp)
                    .clip(RoundedCornerShape(2.dp)),
                color = colorForPlayer(player.color),
                trackColor = NavyDeepest
            )
            // This separates one player's bar from the next player's row.
            Spacer(Modifier.height(4.dp))
        }
    }
}
