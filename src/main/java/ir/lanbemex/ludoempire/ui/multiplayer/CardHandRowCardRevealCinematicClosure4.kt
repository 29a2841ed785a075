/*
 * Shared no-op callback: invoking it has no effect and returns Unit.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

internal object CardHandRowCardRevealCinematicClosure4 : () -> Unit {
    override fun invoke() = Unit
}
