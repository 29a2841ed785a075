/*
 * Callable that sets the upgrade prompt reason to null, then runs the account-completion callback.
 */
package ir.lanbemex.ludoempire.ui.home

import androidx.compose.runtime.MutableState

internal class HomeScreenHomeScreenClosure7x1x1(
    private val onCompleteAccount: () -> Unit,
    private val upgradePromptReason: MutableState<String?>,
) : () -> Unit {
    override operator fun invoke() {
        upgradePromptReason.value = null
        onCompleteAccount()
    }
}
