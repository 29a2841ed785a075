/*
 * Callback that rejects the captured join request by passing its user id to decideJoinRequest with
 * false.
 */
package ir.lanbemex.ludoempire.ui.clan

import ir.lanbemex.ludoempire.data.remote.ClanJoinRequestDto

internal class ClanScreenClanScreenClosure6x5x1x1x3(
    private val viewModel: ClanViewModel,
    private val request: ClanJoinRequestDto,
) : () -> Unit {
    override fun invoke() {
        viewModel.decideJoinRequest(request.userId, false)
    }
}
