/*
 * Callback holding a view model; each invocation calls cancelMatchmaking on it.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

internal class MatchmakingScreenMatchmakingScreenClosure3x2x1(
    private val viewModel: OnlineGameViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.cancelMatchmaking()
    }
}
