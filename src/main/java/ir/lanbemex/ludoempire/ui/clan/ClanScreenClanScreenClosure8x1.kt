/*
 * Confirmation callback: it asks the view model to kick the target member, then sets pendingKick
 * to null so no kick stays pending.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState
import ir.lanbemex.ludoempire.data.remote.ClanMemberDto

internal class ClanScreenClanScreenClosure8x1(
    private val viewModel: ClanViewModel,
    private val target: ClanMemberDto,
    private val pendingKick: MutableState<ClanMemberDto?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.kickMember(target.userId); pendingKick.value = null
    }
}
