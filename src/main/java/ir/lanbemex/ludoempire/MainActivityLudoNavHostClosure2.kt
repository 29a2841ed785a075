/*
 * A shared callback object that takes no arguments and does nothing.
 */
package ir.lanbemex.ludoempire

internal object MainActivityLudoNavHostClosure2 : () -> Unit {
    override fun invoke() = Unit
}
