package ir.lanbemex.ludoempire.ui.wallet

class WalletScreenWalletScreenInvokeInlinedItemsDefaultClosure5x5x3(private val contentType: Function1<Any?, Any?>, private val items: List<*>) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
