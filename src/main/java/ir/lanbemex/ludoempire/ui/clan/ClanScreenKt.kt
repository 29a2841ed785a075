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
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.lanbemex.ludoempire.data.remote.ClanMemberDto
import ir.lanbemex.ludoempire.data.remote.ClanSearchResultDto
import ir.lanbemex.ludoempire.data.remote.ProfileResponse
import ir.lanbemex.ludoempire.ui.theme.gold
import ir.lanbemex.ludoempire.ui.theme.navyDeepest
import ir.lanbemex.ludoempire.ui.theme.textOnNavy
import ir.lanbemex.ludoempire.ui.theme.textOnNavyDim
import java.time.Instant

// Small dot coloured by how recently the member was active.
@Composable
internal fun ActivityDot(lastActiveAt: String?) {
    val days = remember(lastActiveAt) { daysSinceIso(lastActiveAt) }
    val color = when {
        days == null -> textOnNavyDim.copy(alpha = 0.4f)
        days < 1.0 -> Color(0xFF3DDC84)
        days < 7.0 -> gold
        else -> textOnNavyDim.copy(alpha = 0.4f)
    }
    Box(
        Modifier
            .size(7.dp)
            .clip(CircleShape)
            .background(color)
    )
}

// Days elapsed since the given ISO-8601 instant; null when blank or unparsable.
private fun daysSinceIso(iso: String?): Double? {
    if (iso.isNullOrBlank()) return null
    return runCatching {
        (System.currentTimeMillis() - Instant.parse(iso).toEpochMilli()) / 86_400_000.0
    }.getOrNull()
}

internal fun membershipAge(iso: String?): String {
    val days = daysSinceIso(iso) ?: return ""
    return when {
        days < 1.0 -> "عضو از امروز"
        days < 30.0 -> "عضو از ${days.toInt()} روز پیش"
        days < 365.0 -> "عضو از ${(days / 30).toInt()} ماه پیش"
        else -> "عضو از ${(days / 365).toInt()} سال پیش"
    }
}

@Composable
internal fun SearchResultRow(result: ClanSearchResultDto, onJoin: () -> Unit) {
    val full = result.maxMembers > 0 && result.memberCount >= result.maxMembers
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    result.name,
                    color = textOnNavy,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                if (result.joinPolicy == "APPROVAL") {
                    Spacer(Modifier.width(5.dp))
                    Text("\uD83D\uDD12", fontSize = 10.sp)
                }
            }
            Text(
                "⚡ ${result.powerScore} قدرت — ${result.memberCount}/${result.maxMembers} عضو",
                color = textOnNavyDim,
                fontSize = 11.sp
            )
        }
        if (full) {
            Text("پر", color = textOnNavyDim, fontSize = 12.sp)
        } else {
            Button(
                onClick = onJoin,
                colors = ButtonDefaults.buttonColors(
                    containerColor = gold,
                    contentColor = navyDeepest
                ),
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)
            ) {
                Text("پیوستن", fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

// Top-level helpers of the clan screen: state readers, small state setters
// used by its callbacks, and a popularity check for a clan.

private fun readClanUiState(state: State<ClanUiState>): ClanUiState {
    return state.value
}

private fun readProfileResponse(state: State<ProfileResponse>): ProfileResponse {
    return state.value
}

internal fun setDesc(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setAnnounce(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setPendingKick(
    state: MutableState<ClanMemberDto?>,
    value: ClanMemberDto?
) {
    state.value = value
}

internal fun setPendingTransfer(
    state: MutableState<ClanMemberDto?>,
    value: ClanMemberDto?
) {
    state.value = value
}

private fun setThirdText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setFourthText(state: MutableState<String>, value: String) {
    state.value = value
}

// A clan counts as popular when it is in the top three or at least 80% full.
internal fun isPopular(rank: Int, memberCount: Int, capacity: Int): Boolean {
    return rank <= 3 || (capacity > 0 && memberCount >= capacity * 0.8)
}

internal fun setShowDisbandConfirm(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setShowSettings(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setShowGuestPrompt(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setApproval(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun readDesc(state: State<String>): String = state.value

internal fun readAnnounce(state: State<String>): String = state.value

internal fun readApproval(state: State<Boolean>): Boolean = state.value

// Joins the clan, or asks to join when it admits by approval; a guest is asked to register first.
internal fun attemptJoin(isGuest: Boolean, viewModel: ClanViewModel, showGuestPrompt: MutableState<Boolean>, clanId: String) {
    if (isGuest) return setShowGuestPrompt(showGuestPrompt, true)
    val policy = viewModel.uiState.value.searchResults.firstOrNull { it.id == clanId }?.joinPolicy
    if (policy == "APPROVAL") viewModel.requestJoin(clanId) else viewModel.joinClan(clanId)
}

// Creates a clan of the given name; a guest is asked to register first.
internal fun attemptCreate(isGuest: Boolean, viewModel: ClanViewModel, showGuestPrompt: MutableState<Boolean>, name: String) {
    if (isGuest) return setShowGuestPrompt(showGuestPrompt, true)
    if (name.isNotBlank()) viewModel.createClan(name.trim())
}
