package ir.lanbemex.ludoempire

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import ir.lanbemex.ludoempire.ui.wallet.WalletScreen

/** Content of the wallet destination; payment URLs are opened in an external viewer. */
internal fun MainActivityLudoNavHostClosure13x1x5(
    pendingPaymentAuthority: String?,
    onPaymentAuthorityConsumed: () -> Unit,
    context: Context
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        WalletScreen(
            onOpenPaymentUrl = { paymentUrl ->
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(paymentUrl))
                )
            },
            pendingAuthority = pendingPaymentAuthority,
            onAuthorityConsumed = onPaymentAuthorityConsumed
        )
}
