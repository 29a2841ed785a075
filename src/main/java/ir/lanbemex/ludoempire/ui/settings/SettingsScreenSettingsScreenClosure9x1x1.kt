/*
 * Dismisses the language dialog without changing the language, by setting its shown flag to false.
 */
package ir.lanbemex.ludoempire.ui.settings

import androidx.compose.runtime.MutableState

internal class SettingsScreenSettingsScreenClosure9x1x1(
    private val showLanguageDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override operator fun invoke() {
        showLanguageDialog.value = false
    }
}
