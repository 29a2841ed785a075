/*
 * A stateless callback whose invocation does nothing at all.
 */
package ir.lanbemex.ludoempire.ui.home

internal object HomeScreenHomeScreenClosure : () -> Unit {
    override operator fun invoke() {}
}
