/*
 * Keeps the sound, vibration, animation and music switches, the one-time guest game flag, the day
 * key of the last daily prompt and the guest's install id and device secret. Each one is its own
 * PrefState, and all of them share one preferences file. The switches default to true, the guest
 * flag defaults to false, and the strings default to null.
 */
package ir.lanbemex.ludoempire.data.local

import android.content.Context
import kotlinx.coroutines.flow.Flow

/** Player preferences and per-device flags (also the guest's device credentials, kept across logout). */
class SettingsStore(context: Context) {
    private val prefs = context.getSharedPreferences("ludo_settings", Context.MODE_PRIVATE)
    private val sound = prefs.boolState("sound", true)
    private val vibration = prefs.boolState("vibration", true)
    private val animation = prefs.boolState("animation", true)
    private val music = prefs.boolState("music", true)
    private val guestGame = prefs.boolState("guest_game_consumed", false)
    private val dailyPromptDay = prefs.stringState("daily_prompt_day")
    private val installId = prefs.stringState("guest_install_id")
    private val deviceSecret = prefs.stringState("guest_device_secret")

    val soundEnabled: Flow<Boolean> = sound.flow
    val vibrationEnabled: Flow<Boolean> = vibration.flow
    val animationEnabled: Flow<Boolean> = animation.flow
    val musicEnabled: Flow<Boolean> = music.flow
    val guestGameConsumed: Flow<Boolean> = guestGame.flow

    suspend fun setSound(enabled: Boolean) = sound.set(enabled)
    suspend fun setVibration(enabled: Boolean) = vibration.set(enabled)
    suspend fun setAnimation(enabled: Boolean) = animation.set(enabled)
    suspend fun setMusic(enabled: Boolean) = music.set(enabled)
    /**
     * Only ever sets true. Nothing in this class sets it back to false.
     */
    suspend fun markGuestGameConsumed() = guestGame.set(true)

    /**
     * The two values must match exactly. While nothing is stored the value is null, so the result
     * is false for any key.
     */
    suspend fun wasDailyPromptShownToday(dayKey: String): Boolean = dailyPromptDay.value == dayKey
    suspend fun markDailyPromptShown(dayKey: String) = dailyPromptDay.set(dayKey)

    suspend fun getGuestInstallId(): String? = installId.value
    suspend fun getGuestDeviceSecret(): String? = deviceSecret.value
    /**
     * The id and the secret are saved as two separate edits, the id first.
     */
    suspend fun saveGuestCredentials(id: String, secret: String) {
        installId.set(id)
        deviceSecret.set(secret)
    }
}
