/*
 * Shared singleton predicate that reads no state and always returns true.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

internal object OnlineGameViewModelClosure : () -> Boolean {
    override fun invoke() = true
}
