/*
 * Callback that hides the theme picker by setting its shared state to false.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.compose.runtime.MutableState

internal class GameBoardContentGameBoardContentClosure10x1x1(
    private val showThemePicker: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showThemePicker.value = false
    }
}
