/*
 * Exit-confirm callback: hides the confirmation dialog first, then runs the supplied onExit
 * action.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.compose.runtime.MutableState

internal class GameBoardContentGameBoardContentClosure13x1x1(
    private val onExit: () -> Unit,
    private val showExitConfirm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showExitConfirm.value = false
        onExit()
    }
}
