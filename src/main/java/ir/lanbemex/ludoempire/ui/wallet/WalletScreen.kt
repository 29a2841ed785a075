/*
 * Renders the coin-purchase wallet screen from WalletViewModel's uiState and sends user actions
 * back to that view model. On entering composition it loads packages. When the state carries a
 * payment URL, it passes it to onOpenPaymentUrl. When a pendingAuthority arrives, it asks the view
 * model to verify the purchase and then calls onAuthorityConsumed. A coupon typed in CouponBox is
 * applied to one package at a time, and only the package whose id equals couponPackageId shows
 * that coupon's bonus in CoinPackageRow.
 */
package ir.lanbemex.ludoempire.ui.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.data.remote.CoinPackageDto
import ir.lanbemex.ludoempire.data.remote.CouponPreviewDto
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory

@Composable
fun WalletScreen(
    onOpenPaymentUrl: (String) -> Unit,
    pendingAuthority: String? = null,
    onAuthorityConsumed: () -> Unit = WalletScreenWalletScreenClosure,
    viewModel: WalletViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    // Each new value emitted by the view model's uiState triggers a recomposition that reads the
    // fields below.
    val uiState by viewModel.uiState.collectAsState()

    // The Unit key makes this run once each time WalletScreen enters composition, not on every
    // recomposition, so leaving and returning to the screen loads packages again.
    LaunchedEffect(Unit) { viewModel.loadPackages() }

    // Keyed on paymentUrl, so the callback fires only when the URL changes to a new non-null
    // value; emitting the same URL twice in a row does not open it again.
    LaunchedEffect(uiState.paymentUrl) {
        uiState.paymentUrl?.let { onOpenPaymentUrl(it) }
    }

    // Each distinct non-null authority triggers one verification. onAuthorityConsumed is called
    // right after verifyPurchase so the caller can reset the value; a value left in place would be
    // verified again whenever this screen re-enters composition.
    LaunchedEffect(pendingAuthority) {
        if (pendingAuthority != null) {
            viewModel.verifyPurchase(pendingAuthority)
            onAuthorityConsumed()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text("خرید سکه", style = MaterialTheme.typography.headlineSmall)
        Spacer(modifier = Modifier.height(16.dp))

        // The verifying banner, success card and error text are checked independently, so more
        // than one can show at the same time.
        if (uiState.isVerifying) {
            Card(modifier = Modifier.fillMaxWidth()) {
                Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(modifier = Modifier.width(20.dp).height(20.dp))
                    Spacer(modifier = Modifier.width(12.dp))
                    Text("در حال تأیید پرداخت…")
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
        }

        uiState.verifiedSuccessMessage?.let { msg ->
            Card(modifier = Modifier.fillMaxWidth()) {
                Text("✅ $msg", modifier = Modifier.padding(16.dp), color = Color(0xFF2E9B4F))
            }
            Spacer(modifier = Modifier.height(12.dp))
        }

        uiState.errorMessage?.let { error ->
            Text(error, color = MaterialTheme.colorScheme.error)
            Spacer(modifier = Modifier.height(8.dp))
        }

        // The spinner is only added above the coupon box; the package list below still renders
        // during loading.
        if (uiState.isLoading) {
            CircularProgressIndicator()
        }

        CouponBox(
            input = uiState.couponInput,
            isChecking = uiState.isCheckingCoupon,
            appliedLabel = uiState.appliedCoupon?.label,
            error = uiState.couponError,
            onChange = viewModel::onCouponInputChange,
            onClear = viewModel::clearCoupon,
        )
        Spacer(modifier = Modifier.height(12.dp))

        LazyColumn {
            // No key is given, so rows are tracked by position in uiState.packages.
            items(uiState.packages) { dto ->
                val rawCoupon = uiState.appliedCoupon
                // The coupon preview belongs to the package it was checked against. For example,
                // with couponPackageId 3, only the row whose dto.id is 3 gets the coupon, and
                // every other row gets null.
                val coupon = if (rawCoupon != null && uiState.couponPackageId == dto.id) rawCoupon else null
                // دکمهٔ اعمال فقط وقتی فعال است که کمی در کد تخفیف نوشته شده باشد
                val canApply = uiState.couponInput.isNotBlank() && coupon == null
                // Both lambdas capture this row's dto.id, so apply and purchase act on the package
                // shown in this row.
                CoinPackageRow(dto, coupon, canApply, { viewModel.applyCoupon(dto.id) }, { viewModel.purchase(dto.id) })
                Spacer(Modifier.height(8.dp))
            }
        }
    }
}

@Composable
private fun CouponBox(
    input: String,
    isChecking: Boolean,
    appliedLabel: String?,
    error: String?,
    onChange: (String) -> Unit,
    onClear: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The field is disabled while a coupon is applied, so the input can change only
                // after onClear.
                OutlinedTextField(
                    value = input,
                    onValueChange = onChange,
                    modifier = Modifier.weight(1f),
                    label = { Text("کد تخفیف") },
                    singleLine = true,
                    enabled = appliedLabel == null,
                )
                if (appliedLabel != null) {
                    Spacer(modifier = Modifier.width(8.dp))
                    TextButton(onClick = onClear) { Text("حذف") }
                }
            }
            when {
                // The first matching branch wins. While a check runs, the applied label and any
                // error stay hidden. An error shows only when no coupon is applied. The hint shows
                // only when the input is non-blank and no other state applies.
                isChecking -> {
                    Spacer(modifier = Modifier.height(6.dp))
                    Text("در حال بررسی کد…", style = MaterialTheme.typography.bodySmall)
                }
                appliedLabel != null -> {
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        "✅ $appliedLabel اعمال شد",
                        color = Color(0xFF2E9B4F),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                error != null -> {
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
                input.isNotBlank() -> {
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        "روی «اعمال کد» کنار بسته\u200cی دلخواهتان بزنید",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

@Composable
private fun CoinPackageRow(
    pkg: CoinPackageDto,
    coupon: CouponPreviewDto?,
    canApplyCoupon: Boolean,
    onApplyCoupon: () -> Unit,
    onClick: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weight lets the title column take the leftover width, so the purchase button
                // keeps its own size.
                Column(modifier = Modifier.weight(1f)) {
                    Text(pkg.title, style = MaterialTheme.typography.titleMedium)
                    val coinsLabel = when {
                        // A bonus label is used only when a coupon exists and bonusCoins is above
                        // 0. For example, coinAmount 100, bonusCoins 20 and totalCoins 120 show
                        // 120 with (100 + 20). totalCoins comes from the coupon and is not
                        // computed here.
                        coupon != null && coupon.bonusCoins > 0 ->
                            "${coupon.totalCoins} سکه (${pkg.coinAmount} + ${coupon.bonusCoins} هدیه)"
                        else -> "${pkg.coinAmount} سکه"
                    }
                    Text(coinsLabel)
                }
                // onClick is the purchase callback that WalletScreen bound to this package's id.
                Button(onClick = onClick, content = WalletScreenCoinPackageRowClosure1x1x1x2(coupon, pkg))
            }
            // The caller decides visibility: the input must be non-blank and this row must not
            // already hold the coupon.
            if (canApplyCoupon) {
                TextButton(onClick = onApplyCoupon) { Text("اعمال کد") }
            }
        }
    }
}
