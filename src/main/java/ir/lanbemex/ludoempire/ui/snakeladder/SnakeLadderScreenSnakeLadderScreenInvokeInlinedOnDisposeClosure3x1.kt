/*
 * Releases the sound manager when disposed, acting as the cleanup result returned from a Compose
 * disposable effect.
 */
package ir.lanbemex.ludoempire.ui.snakeladder

import androidx.compose.runtime.DisposableEffectResult

import ir.lanbemex.ludoempire.ui.game.SoundManager

class SnakeLadderScreenSnakeLadderScreenInvokeInlinedOnDisposeClosure3x1(private val soundManager: SoundManager) : DisposableEffectResult {
    override fun dispose() { soundManager.release() }
}
