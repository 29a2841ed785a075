/*
 * Callback that passes the captured search result's id to attemptJoin, along with the guest flag,
 * view model and guest-prompt state; the flag is fixed when the callback is built.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState
import ir.lanbemex.ludoempire.data.remote.ClanSearchResultDto

internal class ClanScreenClanScreenClosure6x8x2x1(
    private val result: ClanSearchResultDto,
    private val isGuest: Boolean,
    private val viewModel: ClanViewModel,
    private val showGuestPrompt: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        attemptJoin(isGuest, viewModel, showGuestPrompt, result.id)
    }
}
