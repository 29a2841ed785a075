/*
 * Each call flips the shared tipOpen state, so repeated calls alternate between true and false.
 */
package ir.lanbemex.ludoempire.ui.home

import androidx.compose.runtime.MutableState

internal class GameImageCardGameImageCardClosure1x2x1x2x1(private val tipOpen: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() {
        tipOpen.value = !tipOpen.value
    }
}
