/*
 * Builds the composable that displays a clan note.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy

/**
 * Returns a composable lambda that captures note and, on each composition, shows it as 12.5sp
 * TextOnNavy text prefixed with a loudspeaker emoji and padded by 10dp on every side.
 */
internal fun ClanScreenClanScreenClosure6x4x4x1(note: String): @Composable () -> Unit = {
    Text("📢 $note", modifier = Modifier.padding(10.dp), color = TextOnNavy, fontSize = 12.5.sp)
}
