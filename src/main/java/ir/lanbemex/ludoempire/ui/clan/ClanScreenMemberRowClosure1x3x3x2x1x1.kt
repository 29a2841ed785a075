/*
 * Wraps onClick so the menu closes first: menuOpen becomes false before the wrapped click runs.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState

internal class ClanScreenMemberRowClosure1x3x3x2x1x1(
    private val onClick: () -> Unit,
    private val menuOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false; onClick()
    }
}
