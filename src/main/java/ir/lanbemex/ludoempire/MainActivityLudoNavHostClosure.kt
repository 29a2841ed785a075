/*
 * Provides a shared no-argument callback that does nothing and returns Unit.
 */
package ir.lanbemex.ludoempire

internal object MainActivityLudoNavHostClosure : () -> Unit {
    override fun invoke() = Unit
}
