/*
 * Exposes the user's settings, profile and daily-reward and guest-game flags to the UI as
 * StateFlows, and passes changes on to the SettingsStore. Each store flow becomes an eagerly
 * started StateFlow that shows a fixed default until the store first emits. Setters start store
 * writes in viewModelScope and return at once, so the new value reaches the UI when the store flow
 * emits it. The daily-reward flag is the exception: it is read once at construction and cleared
 * locally.
 */
package ir.lanbemex.ludoempire.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lanbemex.ludoempire.data.local.SettingsStore
import ir.lanbemex.ludoempire.data.remote.ProfileResponse
import ir.lanbemex.ludoempire.data.repository.AuthRepository
import java.util.Calendar
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val store: SettingsStore,
    private val authRepository: AuthRepository
) : ViewModel() {

    val profile: StateFlow<ProfileResponse?> = authRepository.profile

    /**
     * Eager sharing starts collecting at construction, so the value is already current when the UI
     * first reads it.
     */
    val soundEnabled: StateFlow<Boolean> =
        store.soundEnabled.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    val vibrationEnabled: StateFlow<Boolean> =
        store.vibrationEnabled.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    val animationEnabled: StateFlow<Boolean> =
        store.animationEnabled.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    val musicEnabled: StateFlow<Boolean> =
        store.musicEnabled.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    // null تا وقتی که در init بخونیم — اینطوری UI می‌فهمه منتظر تصمیمه
    private val _shouldShowDailyReward = MutableStateFlow<Boolean?>(null)
    val shouldShowDailyReward: StateFlow<Boolean?> = _shouldShowDailyReward.asStateFlow()

    init {
        viewModelScope.launch {
            // Becomes true only when the store has no record of a prompt for today's key; it is
            // not re-checked later in this instance.
            _shouldShowDailyReward.value = !store.wasDailyPromptShownToday(todayKey())
        }
    }

    val guestGameConsumed: StateFlow<Boolean> =
        store.guestGameConsumed.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * onDone runs only after logout() completes, and it does not run if the scope is cancelled
     * first.
     */
    fun logout(onDone: () -> Unit) {
        viewModelScope.launch {
            authRepository.logout()
            onDone()
        }
    }

    fun setSound(enabled: Boolean) = viewModelScope.launch { store.setSound(enabled) }
    fun setVibration(enabled: Boolean) = viewModelScope.launch { store.setVibration(enabled) }
    fun setAnimation(enabled: Boolean) = viewModelScope.launch { store.setAnimation(enabled) }
    fun setMusic(enabled: Boolean) = viewModelScope.launch { store.setMusic(enabled) }

    fun markDailyRewardSeen() {
        // Cleared before the write is launched, so the UI hides the prompt without waiting for the
        // store.
        _shouldShowDailyReward.value = false
        viewModelScope.launch { store.markDailyPromptShown(todayKey()) }
    }

    fun markGuestGameConsumed() = viewModelScope.launch { store.markGuestGameConsumed() }

    /**
     * Calendar months start at zero, so a MONTH of 2 is written as "03", zero-padded for a
     * fixed-width key.
     */
    private fun todayKey(): String {
        val c = Calendar.getInstance()
        return "%04d-%02d-%02d".format(
            c.get(Calendar.YEAR),
            c.get(Calendar.MONTH) + 1,
            c.get(Calendar.DAY_OF_MONTH)
        )
    }
}
