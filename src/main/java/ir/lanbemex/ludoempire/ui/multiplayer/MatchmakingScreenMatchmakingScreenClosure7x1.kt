/*
 * Callback holding a view model; each invocation calls requestRematch on it.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

internal class MatchmakingScreenMatchmakingScreenClosure7x1(
    private val viewModel: OnlineGameViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.requestRematch()
    }
}
