/*
 * Callback capturing a view model and a mode string; each invocation calls startMatchmaking with
 * that mode.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

internal class MatchmakingScreenMatchmakingScreenClosure2x1x3(
    private val viewModel: OnlineGameViewModel,
    private val mode: String,
) : () -> Unit {
    override fun invoke() {
        viewModel.startMatchmaking(mode)
    }
}
