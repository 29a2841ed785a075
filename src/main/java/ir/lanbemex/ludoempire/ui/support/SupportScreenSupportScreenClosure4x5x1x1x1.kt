/*
 * Text-change callback that passes each new custom amount string unchanged to the view model.
 */
package ir.lanbemex.ludoempire.ui.support

internal class SupportScreenSupportScreenClosure4x5x1x1x1(
    private val viewModel: SupportViewModel,
) : (String) -> Unit {
    override fun invoke(amount: String) { viewModel.onCustomAmountChange(amount) }
}
