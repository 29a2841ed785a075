/*
 * Toggle handler that writes each new Boolean straight into the shared approval state.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState

internal class ClanScreenClanScreenClosure21x1x3x1x1(
    private val approval: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        setApproval(approval, it)
    }
}
