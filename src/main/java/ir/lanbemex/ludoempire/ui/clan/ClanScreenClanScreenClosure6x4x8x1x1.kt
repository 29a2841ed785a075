/*
 * Callback object that, when invoked, hands the pending-kick state and the captured member to
 * setPendingKick.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState
import ir.lanbemex.ludoempire.data.remote.ClanMemberDto

internal class ClanScreenClanScreenClosure6x4x8x1x1(
    private val member: ClanMemberDto,
    private val pendingKick: MutableState<ClanMemberDto?>
) : () -> Unit {
    override fun invoke() {
        setPendingKick(pendingKick, member)
    }
}
