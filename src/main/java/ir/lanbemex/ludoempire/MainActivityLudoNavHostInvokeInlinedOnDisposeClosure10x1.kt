/*
 * Cleanup result for a disposable effect that releases the music manager when the effect leaves
 * composition or restarts.
 */
package ir.lanbemex.ludoempire

import androidx.compose.runtime.DisposableEffectResult
import ir.lanbemex.ludoempire.ui.common.BackgroundMusicManager

class MainActivityLudoNavHostInvokeInlinedOnDisposeClosure10x1(internal val musicManager: BackgroundMusicManager) :
    DisposableEffectResult {
    override fun dispose() {
        musicManager.release()
    }
}
