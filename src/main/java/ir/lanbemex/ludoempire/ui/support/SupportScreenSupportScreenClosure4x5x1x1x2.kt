/*
 * Callback that calls the view model's donateCustom, passing no arguments.
 */
package ir.lanbemex.ludoempire.ui.support

internal class SupportScreenSupportScreenClosure4x5x1x1x2(
    private val viewModel: SupportViewModel,
) : () -> Unit {
    override fun invoke() { viewModel.donateCustom() }
}
