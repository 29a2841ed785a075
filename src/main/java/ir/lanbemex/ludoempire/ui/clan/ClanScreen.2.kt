package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.lanbemex.ludoempire.data.remote.ClanMemberDto
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.PlayerRed
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy
import ir.lanbemex.ludoempire.ui.theme.TextOnNavyDim

// One row of a clan member: rank, role badge, name, activity, points and a management menu.
@Composable
private fun MemberRow(
    dto: ClanMemberDto,
    rank: Int,
    isMe: Boolean,
    isWeeklyStar: Boolean = false,
    onKick: (() -> Unit)? = null,
    onPromote: (() -> Unit)? = null,
    onDemote: (() -> Unit)? = null,
    onTransfer: (() -> Unit)? = null
) {
    val menuOpenState = remember { mutableStateOf(false) }
    var menuOpen by menuOpenState
    val hasMenu = onKick != null || onPromote != null || onDemote != null || onTransfer != null

    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // رتبه — ۳ رتبهٔ اول مدال
        val rankGlyph = when (rank) {
            1 -> "🥇"; 2 -> "🥈"; 3 -> "🥉"
            else -> rank.toString()
        }
        Text(
            rankGlyph,
            modifier = Modifier.width(24.dp),
            color = TextOnNavyDim,
            fontSize = 12.sp
        )

        // آواتار نقش‌محور
        Box(
            Modifier
                .size(30.dp)
                .clip(CircleShape)
                .background(if (dto.role == "OWNER") Gold.copy(alpha = 0.3f) else NavyDeepest.copy(alpha = 0.6f)),
            contentAlignment = Alignment.Center
        ) {
            Text(
                if (dto.role == "OWNER") "👑" else dto.username.trim().firstOrNull()?.toString()?.uppercase() ?: "?",
                fontSize = 13.sp
            )
        }
        Spacer(Modifier.width(10.dp))

        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    dto.username + if (isMe) " (شما)" else "",
                    color = TextOnNavy,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    modifier = Modifier.weight(1f, fill = false)
                )
                if (dto.role == "ADMIN") {
                    Spacer(Modifier.width(4.dp)); Text("🛡", fontSize = 11.sp)
                }
                if (isWeeklyStar) {
                    Spacer(Modifier.width(4.dp)); Text("⭐", fontSize = 11.sp)
                }
                Spacer(Modifier.width(6.dp))
                // نقطهٔ فعالیت
                ActivityDot(dto.lastActiveAt)
            }
            Row {
                Text("${dto.contributedPoints} امتیاز", color = TextOnNavyDim, fontSize = 11.5.sp)
                if (dto.weeklyPoints != 0) {
                    Spacer(Modifier.width(6.dp))
                    Text(
                        if (dto.weeklyPoints > 0) "▲${dto.weeklyPoints}" else "▼${-dto.weeklyPoints}",
                        color = if (dto.weeklyPoints > 0) Gold else PlayerRed,
                        fontSize = 11.sp
                    )
                }
                dto.joinedAt?.let { j ->
                    Spacer(Modifier.width(6.dp))
                    Text("· ${membershipAge(j)}", color = TextOnNavyDim, fontSize = 11.sp)
                }
            }
        }

        // منوی مدیریت
        if (hasMenu) {
            Box {
                TextButton(
                    onClick = { menuOpen = true },
                    contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 8.dp, vertical = 0.dp)
                ) { Text("⋮", color = TextOnNavyDim, fontSize = 16.sp) }
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    if (onPromote != null)
                        DropdownMenuItem(
                            text = { Text("ارتقا به دستیار") },
                            onClick = remember(onPromote) { ClanScreenMemberRowClosure1x3x3x1x1x1(onPromote, menuOpenState) }
                        )
                    if (onDemote != null)
                        DropdownMenuItem(
                            text = { Text("تنزل به عضو") },
                            onClick = remember(onDemote) { ClanScreenMemberRowClosure1x3x3x2x1x1(onDemote, menuOpenState) }
                        )
                    if (onTransfer != null)
                        DropdownMenuItem(
                            text = { Text("واگذاری کلان") },
                            onClick = remember(onTransfer) { ClanScreenMemberRowClosure1x3x3x3x1x1(onTransfer, menuOpenState) }
                        )
                    if (onKick != null)
                        DropdownMenuItem(
                            text = { Text("اخراج", color = PlayerRed) },
                            onClick = remember(onKick) { ClanScreenMemberRowClosure1x3x3x4x1x1(onKick, menuOpenState) }
                        )
                }
            }
        }
    }
}
