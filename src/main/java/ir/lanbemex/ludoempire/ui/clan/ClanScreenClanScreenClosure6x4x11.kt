/*
 * Calls leaveClan on the view model directly, with no confirmation state involved.
 */
package ir.lanbemex.ludoempire.ui.clan

internal class ClanScreenClanScreenClosure6x4x11(
    private val viewModel: ClanViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.leaveClan()
    }
}
