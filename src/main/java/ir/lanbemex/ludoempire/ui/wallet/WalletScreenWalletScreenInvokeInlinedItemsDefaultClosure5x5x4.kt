package ir.lanbemex.ludoempire.ui.wallet

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ir.lanbemex.ludoempire.data.remote.CoinPackageDto

class WalletScreenWalletScreenInvokeInlinedItemsDefaultClosure5x5x4(
    private val items: List<*>,
    private val uiState: State<WalletUiState>,
    private val viewModel: WalletViewModel,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val dto = items[index] as CoinPackageDto
        val rawCoupon = uiState.value.appliedCoupon
        val coupon = if (rawCoupon != null && uiState.value.couponPackageId == dto.id) rawCoupon else null
        // دکمهٔ اعمال فقط وقتی فعال است که کمی در کد تخفیف نوشته شده باشد
        val canApply = uiState.value.couponInput.isNotBlank() && coupon == null
        CoinPackageRow(
            dto,
            coupon,
            canApply,
            { viewModel.applyCoupon(dto.id) },
            { viewModel.purchase(dto.id) },
        )
        Spacer(Modifier.height(8.dp))

    }
}
