/*
 * A stateless callback that performs no action when invoked.
 */
package ir.lanbemex.ludoempire.ui.home

internal object HomeScreenHomeScreenClosure2 : () -> Unit {
    override operator fun invoke() {}
}
