/*
 * A no-argument callback whose invoke does nothing when called.
 */
package ir.lanbemex.ludoempire.ui.wallet

internal object WalletScreenWalletScreenClosure : () -> Unit {
    override fun invoke() {
        // کاری انجام نمی‌دهد
    }

}
