/*
 * A shared no-argument callback whose invoke does nothing when called.
 */
package ir.lanbemex.ludoempire.ui.clan

internal object ClanScreenClanScreenClosure : () -> Unit {
    override fun invoke() {}
}
