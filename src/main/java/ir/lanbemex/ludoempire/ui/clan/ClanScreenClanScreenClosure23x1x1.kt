/*
 * Accepts the guest prompt by hiding it and then running the supplied complete-account callback.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.MutableState

internal class ClanScreenClanScreenClosure23x1x1(
    private val onOpenCompleteAccount: () -> Unit,
    private val showGuestPrompt: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The prompt flag is cleared before the callback runs.
        setShowGuestPrompt(showGuestPrompt, false)
        onOpenCompleteAccount()
    }
}
