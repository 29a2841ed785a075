/*
 * Cancels a pending ownership transfer by setting the shared pending-transfer state to null,
 * without any view model call.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState
import ir.lanbemex.ludoempire.data.remote.ClanMemberDto

internal class ClanScreenClanScreenClosure13x1x1(
    private val pendingTransfer: MutableState<ClanMemberDto?>
) : () -> Unit {
    override fun invoke() {
        setPendingTransfer(pendingTransfer, null)
    }
}
