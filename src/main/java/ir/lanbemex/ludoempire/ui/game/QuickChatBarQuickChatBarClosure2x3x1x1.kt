package ir.lanbemex.ludoempire.ui.game

import androidx.compose.runtime.MutableState

/** Sends the picked message and collapses the panel. */
internal class QuickChatBarQuickChatBarClosure2x3x1x1(
    private val onSend: (Int) -> Unit,
    private val expanded: MutableState<Boolean>,
) : (Int) -> Unit {
    override fun invoke(id: Int) {
        onSend(id)
        expanded.value = false
    }
}
