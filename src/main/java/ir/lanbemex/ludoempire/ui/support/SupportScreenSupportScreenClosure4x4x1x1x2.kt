/*
 * Builds row content for a coin package: one Text showing amountRial divided by ten plus the toman
 * word, so 50000 shows 5000.
 */
package ir.lanbemex.ludoempire.ui.support

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ir.lanbemex.ludoempire.data.remote.CoinPackageDto

internal fun SupportScreenSupportScreenClosure4x4x1x1x2(
    tier: CoinPackageDto,
): @Composable RowScope.() -> Unit = {
        Text("${tier.amountRial / 10} تومان")
}
