/*
 * Callback object that, when invoked, asks the captured ClanViewModel to promote the captured
 * member by its userId.
 */
package ir.lanbemex.ludoempire.ui.clan

import ir.lanbemex.ludoempire.data.remote.ClanMemberDto

internal class ClanScreenClanScreenClosure6x4x8x2(
    private val viewModel: ClanViewModel,
    private val member: ClanMemberDto
) : () -> Unit {
    override fun invoke() {
        viewModel.promoteMember(member.userId)
    }
}
