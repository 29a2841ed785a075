package ir.lanbemex.ludoempire

/**
 * A shared callback object that takes no arguments and does nothing.
 */
internal object MainActivityLudoNavHostClosure3 : () -> Unit {
    override fun invoke() = Unit
}
