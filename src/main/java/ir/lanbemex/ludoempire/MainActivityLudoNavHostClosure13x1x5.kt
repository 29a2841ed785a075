package ir.lanbemex.ludoempire

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import ir.lanbemex.ludoempire.ui.wallet.WalletScreen

/** Content of the wallet destination; payment URLs are opened in an external viewer. */
internal class MainActivityLudoNavHostClosure13x1x5(
    private val pendingPaymentAuthority: String?,
    private val onPaymentAuthorityConsumed: () -> Unit,
    private val context: Context
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        WalletScreen(
            onOpenPaymentUrl = { paymentUrl ->
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(paymentUrl))
                )
            },
            pendingPaymentAuthority = pendingPaymentAuthority,
            onPaymentAuthorityConsumed = onPaymentAuthorityConsumed
        )
    }
}
