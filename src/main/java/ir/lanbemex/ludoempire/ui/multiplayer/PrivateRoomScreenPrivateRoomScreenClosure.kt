/*
 * Supplies one shared no-argument callback that does nothing when invoked.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

/**
 * Usable wherever a () -> Unit function value is expected.
 */
internal object PrivateRoomScreenPrivateRoomScreenClosure : () -> Unit { override fun invoke() {} }
