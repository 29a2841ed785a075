/*
 * Confirms disbanding by calling disbandClan on the view model, then setting the shared
 * disband-confirm flag back to false.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState

internal class ClanScreenClanScreenClosure16x1(
    private val viewModel: ClanViewModel,
    private val showDisbandConfirm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        viewModel.disbandClan()
        setShowDisbandConfirm(showDisbandConfirm, false)
    }
}
