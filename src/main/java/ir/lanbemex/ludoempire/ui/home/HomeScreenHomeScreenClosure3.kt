/*
 * A stateless, empty callback; calling it has no effect.
 */
package ir.lanbemex.ludoempire.ui.home

internal object HomeScreenHomeScreenClosure3 : () -> Unit {
    override operator fun invoke() {}
}
