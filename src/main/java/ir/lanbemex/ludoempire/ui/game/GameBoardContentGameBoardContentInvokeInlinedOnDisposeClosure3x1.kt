/*
 * Compose disposal result that releases the held SoundManager when its effect leaves composition
 * or restarts.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.compose.runtime.DisposableEffectResult

class GameBoardContentGameBoardContentInvokeInlinedOnDisposeClosure3x1(
    private val soundManager: SoundManager
) : DisposableEffectResult {
    override fun dispose() {
        soundManager.release()
    }
}
