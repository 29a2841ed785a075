/*
 * Builds a composable that shows a small padded message saying an admin rejected the clan's
 * creation, with the admin's rejection note added when one exists.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.lanbemex.ludoempire.data.remote.MyClanDto
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy

internal fun ClanScreenClanScreenClosure6x4x2(clan: MyClanDto): @Composable () -> Unit = {
    val note = clan.rejectionNote?.takeIf { it.isNotBlank() }?.let { ": $it" } ?: ""
    Text(
        "❌ ساخت این کلن توسط ادمین رد شد$note؛ می‌توانید آن را منحل کنید و با نام دیگری دوباره بسازید.",
        modifier = Modifier.padding(10.dp), color = TextOnNavy, fontSize = 12.sp
    )
}
