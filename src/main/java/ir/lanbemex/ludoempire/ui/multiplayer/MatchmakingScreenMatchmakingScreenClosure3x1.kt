/*
 * Suspend function object taking a CoroutineScope, which it ignores; each invocation calls
 * loadMatchmakingPreview on the captured view model.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

import kotlinx.coroutines.CoroutineScope

internal class MatchmakingScreenMatchmakingScreenClosure3x1(
    private val viewModel: OnlineGameViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadMatchmakingPreview()
    }
}
