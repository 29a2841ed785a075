package ir.lanbemex.ludoempire.ui.wallet

object WalletScreenWalletScreenInvokeInlinedItemsDefaultClosure5x5x1 : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Nothing? = null
}
