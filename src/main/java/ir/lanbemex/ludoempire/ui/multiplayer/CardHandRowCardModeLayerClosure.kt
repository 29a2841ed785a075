/*
 * Stateless singleton callback whose invoke does nothing and returns Unit.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

internal object CardHandRowCardModeLayerClosure : () -> Unit {
    override fun invoke() = Unit
}
