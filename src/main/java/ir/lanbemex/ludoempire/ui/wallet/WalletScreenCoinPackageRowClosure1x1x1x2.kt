/*
 * Builds the price text inside a coin package row, showing the original and discounted prices when
 * a coupon gives a discount.
 */
package ir.lanbemex.ludoempire.ui.wallet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import ir.lanbemex.ludoempire.data.remote.CoinPackageDto
import ir.lanbemex.ludoempire.data.remote.CouponPreviewDto

internal fun WalletScreenCoinPackageRowClosure1x1x1x2(
    coupon: CouponPreviewDto?,
    pkg: CoinPackageDto
): @Composable RowScope.() -> Unit = {
        if (coupon != null && coupon.discountRial > 0) {
            // Rial amounts divided by 10 give toman. For example, 500000 and 450000 rial display
            // as "50000 → 45000 تومان".
            Text(text = "${pkg.amountRial / 10} → ${coupon.finalAmountRial / 10} تومان")
        } else {
            Text(text = "${pkg.amountRial / 10} تومان")
        }
}
