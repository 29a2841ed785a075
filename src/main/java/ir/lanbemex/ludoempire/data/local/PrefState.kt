/*
 * Mirrors one SharedPreferences entry in a StateFlow. The entry is read once when the object is
 * built. set queues the disk write with apply() and updates the flow at once, so readers see the
 * new value before the write finishes.
 */
package ir.lanbemex.ludoempire.data.local

import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** One SharedPreferences value mirrored in a StateFlow; written through [set]. */
internal class PrefState<T>(
    private val prefs: SharedPreferences,
    private val key: String,
    read: SharedPreferences.(String) -> T,
    private val write: SharedPreferences.Editor.(String, T) -> Unit,
) {
    /**
     * Only set changes this afterwards, so edits made to the same key by other code are not seen
     * here.
     */
    private val state = MutableStateFlow(prefs.read(key))
    val flow: StateFlow<T> = state.asStateFlow()
    val value: T get() = state.value

    fun set(value: T) {
        prefs.edit().apply { write(key, value) }.apply()
        state.value = value
    }
}

/**
 * A missing key reads as default.
 */
internal fun SharedPreferences.boolState(key: String, default: Boolean) =
    PrefState(this, key, { getBoolean(it, default) }, { k, v -> putBoolean(k, v) })

/**
 * A missing key reads as null.
 */
internal fun SharedPreferences.stringState(key: String) =
    PrefState<String?>(this, key, { getString(it, null) }, { k, v -> putString(k, v) })
