/*
 * Callback that hides the splash by setting the shared showSplash state to false.
 */
package ir.lanbemex.ludoempire

import androidx.compose.runtime.MutableState

internal class MainActivityOnCreateClosure1x1x1x1x1x2x1(
    private val showSplash: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showSplash.value = false
    }
}
