/*
 * Read-only clan screen state in which every field has a default, so a default instance means not
 * loading, no clan or war, empty search, leaderboard and request lists, and no messages.
 */
package ir.lanbemex.ludoempire.ui.clan

import ir.lanbemex.ludoempire.data.remote.ClanJoinRequestDto
import ir.lanbemex.ludoempire.data.remote.ClanLeaderboardEntryDto
import ir.lanbemex.ludoempire.data.remote.ClanSearchResultDto
import ir.lanbemex.ludoempire.data.remote.ClanWarDto
import ir.lanbemex.ludoempire.data.remote.MyClanDto

data class ClanUiState(
    val isLoading: Boolean = false,
    val myClan: MyClanDto? = null,
    val myWar: ClanWarDto? = null,
    val searchResults: List<ClanSearchResultDto> = emptyList(),
    val clanLeaderboard: List<ClanLeaderboardEntryDto> = emptyList(),
    val joinRequests: List<ClanJoinRequestDto> = emptyList(),
    val errorMessage: String? = null,
    val infoMessage: String? = null
)
