package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import ir.lanbemex.ludoempire.data.remote.ClanMemberDto
import ir.lanbemex.ludoempire.data.remote.ProfileResponse

// Top-level helpers of the clan screen: state readers, small state setters
// used by its callbacks, and a popularity check for a clan.

private fun readClanUiState(state: State<ClanUiState>): ClanUiState {
    return state.value
}

private fun readProfileResponse(state: State<ProfileResponse>): ProfileResponse {
    return state.value
}

private fun setFirstText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setSecondText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setFirstMember(
    state: MutableState<ClanMemberDto?>,
    value: ClanMemberDto?
) {
    state.value = value
}

private fun setSecondMember(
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
private fun isPopular(rank: Int, memberCount: Int, capacity: Int): Boolean {
    return rank <= 3 || (capacity > 0 && memberCount >= capacity * 0.8)
}
