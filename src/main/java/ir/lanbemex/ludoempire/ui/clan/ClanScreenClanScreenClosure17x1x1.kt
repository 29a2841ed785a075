/*
 * Cancels disbanding by setting the shared disband-confirm flag to false, with no view model call.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState

internal class ClanScreenClanScreenClosure17x1x1(
    private val showDisbandConfirm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowDisbandConfirm(showDisbandConfirm, false)
    }
}
