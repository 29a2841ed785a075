/*
 * Closes the language dialog and applies the chosen language code.
 */
package ir.lanbemex.ludoempire.ui.settings

import android.app.Activity
import android.content.Context

import androidx.compose.runtime.MutableState

import ir.lanbemex.ludoempire.i18n.LocaleManager

internal class SettingsScreenSettingsScreenClosure10x1x1x1(
    private val code: String,
    private val current: String,
    private val context: Context,
    private val showLanguageDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override operator fun invoke() {
        showLanguageDialog.value = false
        // Picking the language already in use only closes the dialog, so nothing is saved and the
        // activity is not restarted.
        if (code != current) {
            LocaleManager.save(context, code)
            (context as? Activity)?.recreate()
        }
    }
}
