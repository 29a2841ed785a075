/*
 * Cancel callback that clears pendingKick without calling the view model, so no kick request is
 * sent.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState
import ir.lanbemex.ludoempire.data.remote.ClanMemberDto

internal class ClanScreenClanScreenClosure9x1x1(
    private val pendingKick: MutableState<ClanMemberDto?>,
) : () -> Unit {
    override fun invoke() {
        pendingKick.value = null
    }
}
