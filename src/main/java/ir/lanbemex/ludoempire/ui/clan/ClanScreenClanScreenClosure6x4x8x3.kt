/*
 * No-argument callback that asks the clan view model to demote the captured member, by user id.
 */
package ir.lanbemex.ludoempire.ui.clan

import ir.lanbemex.ludoempire.data.remote.ClanMemberDto

internal class ClanScreenClanScreenClosure6x4x8x3(
    private val viewModel: ClanViewModel,
    private val member: ClanMemberDto,
) : () -> Unit {
    override fun invoke() {
        viewModel.demoteMember(member.userId)
    }
}
