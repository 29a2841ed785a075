/*
 * Holds the clan screen's state in one StateFlow and turns user actions into repository calls
 * launched in viewModelScope. refresh loads the player's own clan first. Whether that clan exists
 * decides if war and join-request data are fetched at all. Create, join, leave and kick call
 * refresh on success, and on failure write a server message or a fallback text into errorMessage.
 * The remaining actions go through runAction with a failure text and an optional success text.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lanbemex.ludoempire.data.repository.ClanRepository
import ir.lanbemex.ludoempire.ui.common.serverMessageOr
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ClanViewModel(private val repository: ClanRepository) : ViewModel() {
    /**
     * Internal visibility lets any code in the same module write this flow; outside callers only
     * get the read-only uiState view.
     */
    internal val _uiState = MutableStateFlow(ClanUiState())
    val uiState: StateFlow<ClanUiState> = _uiState.asStateFlow()

    /**
     * The first load starts at construction, so the state begins in a loading pass without any
     * call from the screen.
     */
    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            // The old error is cleared up front so a message from an earlier failed load does not
            // survive a successful reload.
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            val mine = runCatching { repository.getMyClan() }
            val myClan = mine.getOrNull()
            // myClan is published before the other calls finish, so it is visible while isLoading
            // is still true. A failed lookup sets it to null.
            _uiState.value = _uiState.value.copy(myClan = myClan)
            val leaderboard = runCatching { repository.leaderboard() }
            // War and join requests only exist for players who belong to a clan
            val war = if (myClan != null) runCatching { repository.getMyWar() }.getOrNull() else null
            // A failed join-request call becomes an empty list through orEmpty, never null.
            val requests = if (myClan != null) runCatching { repository.joinRequests() }.getOrNull().orEmpty() else emptyList()
            // Only a getMyClan failure sets errorMessage. If the leaderboard call throws, the
            // previous list is kept. Failed war or request calls show no error at all.
            _uiState.value = _uiState.value.copy(isLoading = false, myWar = war, clanLeaderboard = leaderboard.getOrElse { _uiState.value.clanLeaderboard }, joinRequests = requests, errorMessage = if (mine.isFailure) "خطا در دریافت اطلاعات کلن" else null)
        }
    }
    fun disbandClan() = runAction("انحلال کلن ناموفق بود", "کلن منحل شد") { repository.disband() }
    fun transferOwnership(userId: String) = runAction("انتقال مالکیت ناموفق بود", "مالکیت منتقل شد") { repository.transfer(userId) }
    fun promoteMember(userId: String) = runAction("ارتقا ناموفق بود", "عضو به معاون ارتقا یافت") { repository.promote(userId) }
    fun demoteMember(userId: String) = runAction("تنزل ناموفق بود", "معاون به عضو عادی تغییر کرد") { repository.demote(userId) }
    fun updateProfile(description: String? = null, announcement: String? = null, joinPolicy: String? = null) = runAction("ذخیره\u200cی تنظیمات کلن ناموفق بود", "تنظیمات کلن ذخیره شد") { repository.updateProfile(description, announcement, joinPolicy) }
    fun requestJoin(clanId: String) = runAction("ارسال درخواست ناموفق بود", "درخواست شما ارسال شد") { repository.requestJoin(clanId) }
    /**
     * The success text is picked when the call is made, from the accept flag.
     */
    fun decideJoinRequest(userId: String, accept: Boolean) = runAction("پاسخ به درخواست ناموفق بود", if (accept) "عضو جدید پذیرفته شد" else "درخواست رد شد") { repository.decideRequest(userId, accept) }
    fun clearMessages() { _uiState.value = _uiState.value.copy(errorMessage = null, infoMessage = null) }
    /**
     * On failure the results are emptied so earlier matches are not left on screen beside the
     * error.
     */
    fun search(query: String) { viewModelScope.launch { runCatching { repository.search(query) }.onSuccess { _uiState.value = _uiState.value.copy(searchResults = it) }.onFailure { _uiState.value = _uiState.value.copy(searchResults = emptyList(), errorMessage = it.serverMessageOr("جستجوی کلن ناموفق بود")) } } }
    /**
     * Success triggers a full refresh, which re-reads membership, war and join requests.
     */
    fun createClan(name: String) { viewModelScope.launch { runCatching { repository.create(name) }.onSuccess { refresh() }.onFailure { _uiState.value = _uiState.value.copy(errorMessage = it.serverMessageOr("ساخت کلن ناموفق بود")) } } }
    fun joinClan(clanId: String) { viewModelScope.launch { runCatching { repository.join(clanId) }.onSuccess { refresh() }.onFailure { _uiState.value = _uiState.value.copy(errorMessage = it.serverMessageOr("عضویت ناموفق بود")) } } }
    fun leaveClan() { viewModelScope.launch { runCatching { repository.leave() }.onSuccess { refresh() }.onFailure { _uiState.value = _uiState.value.copy(errorMessage = it.serverMessageOr("خروج از کلن ناموفق بود")) } } }
    fun kickMember(userId: String) { viewModelScope.launch { runCatching { repository.kick(userId) }.onSuccess { refresh() }.onFailure { _uiState.value = _uiState.value.copy(errorMessage = it.serverMessageOr("حذف عضو ناموفق بود")) } } }

    /**
     * The closure takes successText before failureText, the reverse of this method's parameter
     * order.
     */
    private fun runAction(failureText: String, successText: String? = null, block: suspend () -> Unit) { viewModelScope.launch(block = ClanViewModelRunActionClosure(block, this, successText, failureText)) }
}
