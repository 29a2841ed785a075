package ir.lanbemex.ludoempire

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import ir.lanbemex.ludoempire.di.AppViewModelFactory
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.i18n.LocaleManager
import ir.lanbemex.ludoempire.ui.common.AppConfigViewModel
import ir.lanbemex.ludoempire.ui.common.BackgroundMusicManager
import ir.lanbemex.ludoempire.ui.common.BottomNavBar
import ir.lanbemex.ludoempire.ui.settings.SettingsViewModel

/**
 * Holds deep-link values in Compose state, so any composition reading them recomposes when a new
 * intent sets one; each value stays set until something assigns null.
 */
class MainActivity : ComponentActivity() {
    private companion object {
        /**
         * Request code passed to requestPermissions for the notification prompt; it only tags that
         * request.
         */
        const val REQUEST_NOTIFICATION_PERMISSION = 9101
    }

    var pendingPaymentAuthority by mutableStateOf<String?>(null)
    var pendingJoinRoomCode by mutableStateOf<String?>(null)
    var pendingJoinClanId by mutableStateOf<String?>(null)
    var pendingReferralCode by mutableStateOf<String?>(null)

    /**
     * Wraps the base context through LocaleManager here, before onCreate, because a base context
     * can only be attached once.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.wrap(newBase))
    }

    override fun onResume() {
        super.onResume()
        val container = (application as LudoApplication).appContainer
        // Marks the app as visible in the shared container; onPause resets it, so the flag follows
        // the resumed state.
        container.isAppInForeground = true
        // Calls cancelMatchFound on every resume, so the match-found alert is cleared once the
        // user is back in the app.
        container.matchAlertNotifier.cancelMatchFound()
        // Asks the realtime socket to reconnect right away on each resume rather than waiting.
        container.realtimeSocket.reconnectNow()
    }

    override fun onPause() {
        super.onPause()
        val container = (application as LudoApplication).appContainer
        container.isAppInForeground = false
    }

    private fun requestNotificationPermissionIfNeeded() {
        // POST_NOTIFICATIONS needs a runtime grant only on Android 13 (TIRAMISU) and later, so
        // older versions return here without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val granted = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.POST_NOTIFICATIONS,
        ) == PackageManager.PERMISSION_GRANTED
        if (granted) return
        // runCatching swallows any exception from the request, so a failed prompt never interrupts
        // onCreate.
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
        // Runs on every creation, but the granted check makes it a no-op once permission exists.
        requestNotificationPermissionIfNeeded()

        // Each handler requires its own host and ignores the rest, so at most one pending field
        // changes per intent.
        handlePaymentDeepLink(intent)
        handleJoinRoomDeepLink(intent)
        handleJoinClanDeepLink(intent)
        handleReferralDeepLink(intent)
        val appContainer = (application as LudoApplication).appContainer
        val appViewModelFactory = AppViewModelFactory(appContainer)

        setContent {
            // Layout direction comes from LocaleManager.isRtl and is provided to everything
            // composed below, so right-to-left locales mirror the whole layout.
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
        // setIntent replaces the stored intent, so later reads of intent see this one and not the
        // launch intent.
        setIntent(intent)
        // Runs the same four handlers as onCreate, covering links that arrive while the activity
        // already exists.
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
        // A join-room link without a code parameter is ignored.
        val code = uri.getQueryParameter("code") ?: return
        pendingJoinRoomCode = code
    }

    private fun handleJoinClanDeepLink(intent: Intent?) {
        val uri = intent?.data ?: return
        if (uri.scheme != "ludoapp" || uri.host != "join-clan") return
        // The clan id is read from the id parameter, not code.
        val clanId = uri.getQueryParameter("id") ?: return
        pendingJoinClanId = clanId
    }

    private fun handleReferralDeepLink(intent: Intent?) {
        val uri = intent?.data ?: return
        if (uri.scheme != "ludoapp" || uri.host != "referral") return
        // Same shape as the join-room handler but on the referral host, so the two never both
        // fire.
        val code = uri.getQueryParameter("code") ?: return
        pendingReferralCode = code
    }
}

/**
 * Builds the navigation shell. It navigates on session expiry and on pending deep-link values,
 * tracks the current route for the bottom bar and music, and hands shared remembered state to the
 * graph builder. The defaults let it be composed with no pending values, starting at login.
 */
@Composable
internal fun LudoNavHost(
    navController: NavHostController = rememberNavController(),
    pendingPaymentAuthority: String? = null,
    onPaymentAuthorityConsumed: () -> Unit = MainActivityLudoNavHostClosure,
    pendingJoinRoomCode: String? = null,
    onJoinRoomCodeConsumed: () -> Unit = MainActivityLudoNavHostClosure2,
    pendingJoinClanId: String? = null,
    onJoinClanIdConsumed: () -> Unit = MainActivityLudoNavHostClosure3,
    pendingReferralCode: String? = null,
    onReferralCodeConsumed: () -> Unit = MainActivityLudoNavHostClosure4,
    startRoute: String = "login",
    sessionExpiredAt: Long = 0L
) {
    val context = LocalContext.current
    // Both view models come from the factory in LocalAppViewModelFactory, so a provider must
    // supply it above this composable.
    val appConfigViewModel: AppConfigViewModel = viewModel(factory = LocalAppViewModelFactory.current)
    val appConfig by appConfigViewModel.config.collectAsState()
    val shopEnabled = appConfig.shopEnabled

    // Navigate to login when the session expires
    LaunchedEffect(sessionExpiredAt) {
        // Any positive timestamp navigates, and a new value re-runs the effect, so each expiry
        // with a different time navigates again; 0 means no expiry.
        if (sessionExpiredAt > 0L) navController.navigate("login", MainActivityLudoNavHostClosure5x1)
    }

    // Navigate to wallet when a payment authority is pending
    LaunchedEffect(pendingPaymentAuthority) {
        // Skips navigation when wallet is already the current destination; the authority is not
        // cleared here but goes to the graph builder along with its consume callback.
        if (pendingPaymentAuthority != null && navController.currentDestination?.route != "wallet") {
            navController.navigate("wallet", MainActivityLudoNavHostClosure6x1)
        }
    }

    // Message shown in the coming-soon dialog
    val comingSoonMessage = remember { mutableStateOf<String?>(null) }

    // Room code to join automatically once the private room opens
    val autoJoinRoomCode = remember { mutableStateOf<String?>(null) }
    // One-shot flag for creating a private room automatically
    val autoCreateRoomRequested = remember { mutableStateOf(false) }
    // Target user id for a pending invite
    val pendingInviteTargetUserId = remember { mutableStateOf<String?>(null) }

    // Open the private room for a pending room code
    LaunchedEffect(pendingJoinRoomCode) {
        if (pendingJoinRoomCode != null) {
            // The code is copied into remembered state first, so the private room still has it
            // after the consume callback below runs.
            autoJoinRoomCode.value = pendingJoinRoomCode
            navController.navigate("private_room", MainActivityLudoNavHostClosure7x1)
            // If consuming sets the pending value to null, the effect re-runs with null and the
            // check above makes that run a no-op.
            onJoinRoomCodeConsumed()
        }
    }

    // Clan id to join automatically once the clan screen opens
    val autoJoinClanId = remember { mutableStateOf<String?>(null) }

    // Open the clan screen for a pending clan id
    LaunchedEffect(pendingJoinClanId) {
        if (pendingJoinClanId != null) {
            // Kept in remembered state so the clan screen can read it after the pending id is
            // consumed.
            autoJoinClanId.value = pendingJoinClanId
            navController.navigate("clan", MainActivityLudoNavHostClosure8x1)
            onJoinClanIdConsumed()
        }
    }

    // Referral code passed to the register screen
    val autoReferralCode = remember { mutableStateOf<String?>(null) }

    // Open the register screen for a pending referral code
    LaunchedEffect(pendingReferralCode) {
        if (pendingReferralCode != null) {
            // Stored before navigating, so the register screen finds the code already set.
            autoReferralCode.value = pendingReferralCode
            navController.navigate("register", MainActivityLudoNavHostClosure9x1)
            onReferralCodeConsumed()
        }
    }

    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Null before the graph has a destination; the bottom-bar check treats null like login and
    // register.
    val currentRoute = navBackStackEntry?.destination?.route

    // Routes where the bottom bar is hidden and background music is paused
    val gameRoutes = remember {
        setOf(
            "single_player", "hotseat", "matchmaking",
            "card_matchmaking", "adventure_matchmaking",
            "survivor_matchmaking", "private_room",
            "local_multiplayer", "snake_ladder"
        )
    }
    // For example, wallet is in neither list, so the bar shows; matchmaking is a game route and
    // null is in the first list, so both hide it.
    val showBottomBar = currentRoute !in listOf("login", "register", null) &&
        currentRoute !in gameRoutes

    // Background music plays outside game routes while enabled in settings.
    val settingsVm: SettingsViewModel = viewModel(factory = LocalAppViewModelFactory.current)
    val musicEnabled by settingsVm.musicEnabled.collectAsState()
    // remember keeps one manager across recompositions, and the DisposableEffect keyed on Unit
    // registers its disposal handler once for the life of this composable.
    val musicManager = remember { BackgroundMusicManager(context) }
    DisposableEffect(Unit) {
        MainActivityLudoNavHostInvokeInlinedOnDisposeClosure10x1(musicManager)
    }
    LaunchedEffect(musicEnabled, currentRoute) {
        // Re-evaluated whenever the setting or the route changes; for example, with music enabled,
        // wallet plays, snake_ladder pauses, and a null route plays because null is not in
        // gameRoutes.
        val shouldPlay = musicEnabled && currentRoute !in gameRoutes
        if (shouldPlay) musicManager.play() else musicManager.pause()
    }

    Scaffold(
        bottomBar = {
            if (showBottomBar) {
                // currentRoute cannot be null here because showBottomBar excludes null; orEmpty
                // only satisfies the String parameter.
                BottomNavBar(
                    currentRoute.orEmpty(),
                    shopEnabled,
                    MainActivityLudoNavHostClosure12x1(shopEnabled, navController, comingSoonMessage)
                )
            }
        },
        containerColor = Color.Transparent
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = startRoute,
            modifier = Modifier.padding(innerPadding),
            builder = MainActivityLudoNavHostClosure13x1(
                navController,
                context,
                autoReferralCode,
                shopEnabled,
                comingSoonMessage,
                pendingPaymentAuthority,
                onPaymentAuthorityConsumed,
                pendingInviteTargetUserId,
                autoCreateRoomRequested,
                autoJoinRoomCode,
                autoJoinClanId
            )
        )
    }

    // App-wide dialog showing the "shop not enabled yet" message.
    comingSoonMessage.value?.let { message ->
        AlertDialog(
            onDismissRequest = { comingSoonMessage.value = null },
            confirmButton = {
                TextButton(onClick = remember { MainActivityLudoNavHostClosure14x2x1x1(comingSoonMessage) }) {
                    // The dialog is composed only while comingSoonMessage holds text, and
                    // dismissing sets it to null, so the let block stops showing it.
                    Text("متوجه شدم")
                }
            },
            title = { Text("به‌زودی", color = Color.White, fontWeight = FontWeight.Bold) },
            text = { Text(message) }
        )
    }

}

// Opens the wallet, or shows the coming-soon message while the shop is disabled.
internal fun openWalletOrShowComingSoon(
    shopEnabled: Boolean,
    navController: NavHostController,
    comingSoonMessage: MutableState<String?>
) {
    // With shopEnabled false, nothing navigates and only the message is set; LudoNavHost's dialog
    // appears when it is handed the same state object.
    if (shopEnabled) {
        navController.navigate("wallet")
    } else {
        comingSoonMessage.value = "این بخش در آینده فعال خواهد شد"
    }
}
