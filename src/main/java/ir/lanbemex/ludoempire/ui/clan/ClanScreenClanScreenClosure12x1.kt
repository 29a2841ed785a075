/*
 * Confirms a pending ownership transfer by asking the view model to transfer ownership to the held
 * member's userId.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState
import ir.lanbemex.ludoempire.data.remote.ClanMemberDto

internal class ClanScreenClanScreenClosure12x1(
    private val viewModel: ClanViewModel,
    private val target: ClanMemberDto,
    private val pendingTransfer: MutableState<ClanMemberDto?>
) : () -> Unit {
    override fun invoke() {
        viewModel.transferOwnership(target.userId)
        // The shared pending-transfer state is then reset to null, so no member remains selected.
        setPendingTransfer(pendingTransfer, null)
    }
}
