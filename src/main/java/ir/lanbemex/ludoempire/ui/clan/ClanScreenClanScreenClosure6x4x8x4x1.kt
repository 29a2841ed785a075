/*
 * Callback that stores its captured member in the shared pendingTransfer state, replacing any
 * earlier choice; it never clears that state itself.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState
import ir.lanbemex.ludoempire.data.remote.ClanMemberDto

internal class ClanScreenClanScreenClosure6x4x8x4x1(
    private val member: ClanMemberDto,
    private val pendingTransfer: MutableState<ClanMemberDto?>,
) : () -> Unit {
    override fun invoke() {
        pendingTransfer.value = member
    }
}
