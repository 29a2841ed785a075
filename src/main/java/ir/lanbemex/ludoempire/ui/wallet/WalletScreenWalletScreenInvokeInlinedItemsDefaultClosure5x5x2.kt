package ir.lanbemex.ludoempire.ui.wallet

class WalletScreenWalletScreenInvokeInlinedItemsDefaultClosure5x5x2(private val key: Function1<Any?, Any>, private val items: List<*>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
