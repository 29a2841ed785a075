package ir.lanbemex.ludoempire

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import ir.lanbemex.ludoempire.di.AppViewModelFactory
import ir.lanbemex.ludoempire.i18n.LocaleManager

class MainActivity : ComponentActivity() {
    private companion object {
        const val REQUEST_NOTIFICATION_PERMISSION = 9101
    }

    var pendingPaymentAuthority by mutableStateOf<String?>(null)
    var pendingJoinRoomCode by mutableStateOf<String?>(null)
    var pendingJoinClanId by mutableStateOf<String?>(null)
    var pendingReferralCode by mutableStateOf<String?>(null)

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.wrap(newBase))
    }

    override fun onResume() {
        super.onResume()
        val container = (application as LudoApplication).appContainer
        container.appInForeground = true
        container.matchAlertNotifier.cancelMatchFound()
        container.realtimeSocket.reconnectNow()
    }

    override fun onPause() {
        super.onPause()
        val container = (application as LudoApplication).appContainer
        container.appInForeground = false
    }

    private fun requestNotificationPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val granted = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.POST_NOTIFICATIONS,
        ) == PackageManager.PERMISSION_GRANTED
        if (granted) return
        runCatching {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                REQUEST_NOTIFICATION_PERMISSION,
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestNotificationPermissionIfNeeded()

        handlePaymentDeepLink(intent)
        handleJoinRoomDeepLink(intent)
        handleJoinClanDeepLink(intent)
        handleReferralDeepLink(intent)
        val appContainer = (application as LudoApplication).appContainer
        val appViewModelFactory = AppViewModelFactory(appContainer)

        setContent {
            val layoutDirection = if (LocaleManager.isRtl(this)) {
                LayoutDirection.Rtl
            } else {
                LayoutDirection.Ltr
            }

            CompositionLocalProvider(
                LocalLayoutDirection provides layoutDirection,
                content = MainActivityOnCreateClosure1x1(appViewModelFactory, this@MainActivity, appContainer),
            )
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handlePaymentDeepLink(intent)
        handleJoinRoomDeepLink(intent)
        handleJoinClanDeepLink(intent)
        handleReferralDeepLink(intent)
    }

    private fun handlePaymentDeepLink(intent: Intent?) {
        val uri = intent?.data ?: return
        if (uri.scheme != "ludoapp" || uri.host != "payment-callback") return
        val authority = uri.getQueryParameter("Authority") ?: return
        pendingPaymentAuthority = authority
    }

    private fun handleJoinRoomDeepLink(intent: Intent?) {
        val uri = intent?.data ?: return
        if (uri.scheme != "ludoapp" || uri.host != "join-room") return
        val code = uri.getQueryParameter("code") ?: return
        pendingJoinRoomCode = code
    }

    private fun handleJoinClanDeepLink(intent: Intent?) {
        val uri = intent?.data ?: return
        if (uri.scheme != "ludoapp" || uri.host != "join-clan") return
        val clanId = uri.getQueryParameter("id") ?: return
        pendingJoinClanId = clanId
    }

    private fun handleReferralDeepLink(intent: Intent?) {
        val uri = intent?.data ?: return
        if (uri.scheme != "ludoapp" || uri.host != "referral") return
        val code = uri.getQueryParameter("code") ?: return
        pendingReferralCode = code
    }
}
