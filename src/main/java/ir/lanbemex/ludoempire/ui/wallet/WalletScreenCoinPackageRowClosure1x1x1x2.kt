package ir.lanbemex.ludoempire.ui.wallet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import ir.lanbemex.ludoempire.data.remote.CoinPackageDto
import ir.lanbemex.ludoempire.data.remote.CouponPreviewDto

internal class WalletScreenCoinPackageRowClosure1x1x1x2(
    private val coupon: CouponPreviewDto?,
    private val pkg: CoinPackageDto
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        if (coupon != null && coupon.discountRial > 0) {
            Text(text = "${pkg.amountRial / 10} → ${coupon.finalAmountRial / 10} تومان")
        } else {
            Text(text = "${pkg.amountRial / 10} تومان")
        }
    }

}
