package ir.lanbemex.ludoempire.ui.support

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ir.lanbemex.ludoempire.data.remote.CoinPackageDto

internal class SupportScreenSupportScreenClosure4x4x1x1x2(
    private val tier: CoinPackageDto,
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(p1: RowScope) {
        Text("${tier.amountRial / 10} تومان")
    }
}
