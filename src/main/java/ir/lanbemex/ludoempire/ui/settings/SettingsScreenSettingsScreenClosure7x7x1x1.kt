/*
 * Opens the logout confirmation dialog by setting its shown flag to true when invoked.
 */
package ir.lanbemex.ludoempire.ui.settings

import androidx.compose.runtime.MutableState

internal class SettingsScreenSettingsScreenClosure7x7x1x1(
    private val showLogoutDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override operator fun invoke() {
        showLogoutDialog.value = true
    }
}
