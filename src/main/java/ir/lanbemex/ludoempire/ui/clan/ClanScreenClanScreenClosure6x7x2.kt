/*
 * Callback that reads newClanName only when invoked, so attemptCreate gets the latest typed name
 * plus the fixed guest flag, view model and prompt state.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState

internal class ClanScreenClanScreenClosure6x7x2(
    private val newClanName: MutableState<String>,
    private val isGuest: Boolean,
    private val viewModel: ClanViewModel,
    private val showGuestPrompt: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        attemptCreate(isGuest, viewModel, showGuestPrompt, newClanName.value)
    }
}
