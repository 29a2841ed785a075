/*
 * Click callback that asks the view model to donate the coin package identified by tier.id.
 */
package ir.lanbemex.ludoempire.ui.support

import ir.lanbemex.ludoempire.data.remote.CoinPackageDto

internal class SupportScreenSupportScreenClosure4x4x1x1x1(
    private val viewModel: SupportViewModel,
    private val tier: CoinPackageDto,
) : () -> Unit {
    override fun invoke() { viewModel.donateTier(tier.id) }
}
