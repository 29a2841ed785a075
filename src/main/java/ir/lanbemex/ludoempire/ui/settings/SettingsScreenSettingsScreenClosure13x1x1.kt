/*
 * Dismisses the logout dialog by setting its shown flag to false, with no other effect.
 */
package ir.lanbemex.ludoempire.ui.settings

import androidx.compose.runtime.MutableState

internal class SettingsScreenSettingsScreenClosure13x1x1(
    private val showLogoutDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override operator fun invoke() {
        showLogoutDialog.value = false
    }
}
