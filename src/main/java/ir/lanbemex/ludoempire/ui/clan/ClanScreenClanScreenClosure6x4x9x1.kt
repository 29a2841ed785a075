/*
 * Callback that sets the shared showSettings flag to true; it only opens and never resets it.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState

internal class ClanScreenClanScreenClosure6x4x9x1(
    private val showSettings: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showSettings.value = true
    }
}
