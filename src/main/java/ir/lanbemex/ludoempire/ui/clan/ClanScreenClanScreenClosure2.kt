/*
 * Another shared no-argument callback whose invoke does nothing when called.
 */
package ir.lanbemex.ludoempire.ui.clan

internal object ClanScreenClanScreenClosure2 : () -> Unit {
    override fun invoke() {}
}
