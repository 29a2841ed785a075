/*
 * Closes settings by setting the shared settings flag to false, without calling updateProfile.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState

internal class ClanScreenClanScreenClosure20x1x1(
    private val showSettings: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowSettings(showSettings, false)
    }
}
