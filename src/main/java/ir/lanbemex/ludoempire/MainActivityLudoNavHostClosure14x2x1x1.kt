/*
 * A callback that clears the shared coming-soon message by setting it to null.
 */
package ir.lanbemex.ludoempire

import androidx.compose.runtime.MutableState

internal class MainActivityLudoNavHostClosure14x2x1x1(private val comingSoonMessage: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        comingSoonMessage.value = null
    }
}
