/*
 * Lets the player pick an AI difficulty before a single-player match and hands that choice to the
 * caller. The screen keeps one piece of state, the selected difficulty. Each of the three option
 * cards reads it to decide whether it is highlighted and sets it when tapped. The start button
 * passes the current value to onStart, while cancelling reports nothing.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.lanbemex.ludoempire.domain.ai.AiDifficulty
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy

/**
 * Pre-game screen shown when starting a single-player (vs AI) match: pick how
 * strong the computer opponent is. The default is [AiDifficulty.MEDIUM].
 *
 * @param onStart invoked with the chosen difficulty once the player confirms.
 * @param onCancel invoked when the player backs out.
 */
@Composable
fun SinglePlayerSetupScreen(
    onStart: (AiDifficulty) -> Unit,
    onCancel: () -> Unit,
) {
    // remember keeps the choice across recompositions only; it is not saved, so leaving the
    // composition or recreating the activity resets it to the default.
    var selected by remember { mutableStateOf(AiDifficulty.MEDIUM) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NavyDeepest)
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            "بازی در برابر کامپیوتر",
            color = TextOnNavy,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            "سطح حریف را انتخاب کنید",
            color = TextOnNavy.copy(alpha = 0.7f),
        )

        Spacer(Modifier.height(28.dp))

        // Each card is selected only when its own value equals selected, so exactly one card is
        // highlighted at a time. For example, tapping this card moves selected from MEDIUM to
        // EASY: this card gets the 2dp gold border and the middle card drops back to 1dp.
        DifficultyOption(
            title = "آسان",
            description = "حریف کمتر دنبال کشتن مهره‌ی شماست",
            selected = selected == AiDifficulty.EASY,
            onClick = { selected = AiDifficulty.EASY },
        )
        Spacer(Modifier.height(12.dp))
        DifficultyOption(
            title = "متوسط",
            description = "تعادل بین پیشروی و کشتن — پیشنهاد ما",
            selected = selected == AiDifficulty.MEDIUM,
            onClick = { selected = AiDifficulty.MEDIUM },
        )
        Spacer(Modifier.height(12.dp))
        DifficultyOption(
            title = "سخت",
            description = "هر فرصت کشتن و رسیدن به خانه را می‌گیرد",
            selected = selected == AiDifficulty.HARD,
            onClick = { selected = AiDifficulty.HARD },
        )

        Spacer(Modifier.height(32.dp))

        // The lambda reads selected when it is clicked, not when it is composed, so it always
        // sends the latest choice; a player who never taps a card starts with MEDIUM.
        Button(
            onClick = { onStart(selected) },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Gold,
                contentColor = NavyDeepest,
            ),
        ) { Text("شروع بازی", fontWeight = FontWeight.Bold) }

        Spacer(Modifier.height(10.dp))
        // onCancel is passed straight through, so the caller cannot learn which difficulty was
        // highlighted when the player backed out.
        TextButton(onClick = onCancel, modifier = Modifier.fillMaxWidth()) {
            Text("انصراف", color = TextOnNavy.copy(alpha = 0.7f))
        }
    }
}

// Selectable card with a radio button, a bold title and a dimmed description.
@Composable
private fun DifficultyOption(
    title: String,
    description: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(14.dp)
    // Modifier order matters here. clip comes before background, so the fill and the touch ripple
    // follow the rounded shape. clickable comes before padding, so the padding area is tappable
    // too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(if (selected) Gold.copy(alpha = 0.16f) else TextOnNavy.copy(alpha = 0.05f))
            .border(
                width = if (selected) 2.dp else 1.dp,
                color = if (selected) Gold else TextOnNavy.copy(alpha = 0.2f),
                shape = shape,
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The radio button shares the card's onClick, so tapping either one has the same effect.
        // Its checked state comes only from the selected parameter, so it holds no state of its
        // own.
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(selectedColor = Gold, unselectedColor = TextOnNavy.copy(alpha = 0.5f)),
        )
        Spacer(Modifier.width(8.dp))
        // weight(1f) gives the text column the width left after the radio button and spacer, so a
        // long description wraps instead of overflowing the card.
        Column(Modifier.weight(1f)) {
            Text(title, color = TextOnNavy, fontWeight = FontWeight.Bold)
            Text(description, color = TextOnNavy.copy(alpha = 0.65f), fontSize = 13.sp)
        }
    }
}
