package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.lanbemex.ludoempire.data.remote.ClanLeaderboardEntryDto
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.NavyLight
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy
import ir.lanbemex.ludoempire.ui.theme.TextOnNavyDim

// Leaderboard row for a clan: rank, name, size, points and, when a join action is given, a join button.
@Composable
private fun ClanLeaderboardRow(entry: ClanLeaderboardEntryDto, onJoin: (() -> Unit)?) {
    val isFull = entry.maxMembers > 0 && entry.memberCount >= entry.maxMembers
    val popular = isPopular(entry.rank, entry.memberCount, entry.maxMembers)
    Row(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
        .background(NavyLight.copy(alpha = 0.6f))
        .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically, modifier = Modifier.weight(1f)) {
            Text(entry.rank.toString(), color = if (entry.rank <= 3) Gold else TextOnNavyDim,
                fontSize = 13.sp, fontWeight = FontWeight.Bold, modifier = Modifier.width(24.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.weight(1f)) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Text(entry.name, color = TextOnNavy, fontSize = 13.sp, maxLines = 1)
                    if (popular) {
                        Spacer(modifier = Modifier.width(6.dp))
                        Text("🔥 پرطرفدار", color = Gold,
                            fontSize = 10.5.sp, fontWeight = FontWeight.Bold)
                    }
                }
                Text("${entry.memberCount}/${entry.maxMembers} عضو", color = TextOnNavyDim,
                    fontSize = 10.5.sp)
            }
        }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Text(entry.totalPoints.toString(), color = TextOnNavyDim, fontSize = 12.sp)
            if (onJoin != null) {
                Spacer(modifier = Modifier.width(10.dp))
                if (isFull) Text("پر", color = TextOnNavyDim, fontSize = 12.sp)
                else TextButton(onClick = onJoin, contentPadding = PaddingValues(horizontal = 8.dp)) {
                    Icon(Icons.Default.PersonAdd, null, tint = Gold, modifier = Modifier.size(16.dp))
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("عضویت", color = Gold)
                }
            }
        }
    }
    Spacer(modifier = Modifier.height(6.dp))
}
