/*
 * Sets the shared disband-confirm flag to true; the confirm and cancel handlers above set it back
 * to false.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState

internal class ClanScreenClanScreenClosure6x4x10x1(
    private val showDisbandConfirm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowDisbandConfirm(showDisbandConfirm, true)
    }
}
