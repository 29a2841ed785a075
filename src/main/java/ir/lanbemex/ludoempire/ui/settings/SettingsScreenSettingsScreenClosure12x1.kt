/*
 * Confirms logout by hiding the logout dialog and then asking the view model to log out, passing
 * onLoggedOut to it.
 */
package ir.lanbemex.ludoempire.ui.settings

import androidx.compose.runtime.MutableState

internal class SettingsScreenSettingsScreenClosure12x1(
    private val viewModel: SettingsViewModel,
    private val onLoggedOut: () -> Unit,
    private val showLogoutDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override operator fun invoke() {
        showLogoutDialog.value = false
        viewModel.logout(onLoggedOut)
    }
}
