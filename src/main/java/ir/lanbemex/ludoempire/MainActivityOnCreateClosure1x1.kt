/*
 * Builds the root Compose content for the main activity. It applies the app theme and a background
 * surface, and provides the view-model factory through a composition local. It shows a splash
 * screen until the splash has finished and a start route is known, then passes the activity's
 * pending payment, room, clan and referral values to the navigation host.
 */
package ir.lanbemex.ludoempire

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import ir.lanbemex.ludoempire.di.AppContainer
import ir.lanbemex.ludoempire.di.AppViewModelFactory
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.common.SplashScreen
import ir.lanbemex.ludoempire.ui.theme.LudoAppTheme

internal fun MainActivityOnCreateClosure1x1(
    viewModelFactory: AppViewModelFactory,
    activity: MainActivity,
    appContainer: AppContainer
): @Composable () -> Unit = {
    LudoAppTheme {
        Surface(modifier = Modifier, color = MaterialTheme.colorScheme.background) {
            CompositionLocalProvider(
                LocalAppViewModelFactory provides viewModelFactory
            ) {
                // Remembered state survives recomposition; a null start route means no destination
                // has been chosen yet.
                val splashVisible = remember { mutableStateOf(true) }
                val startRoute = remember { mutableStateOf<String?>(null) }
                val sessionExpiredAt = remember { mutableStateOf(0L) }
                // Keyed on Unit, so the effect starts once when this content enters composition
                // and is not restarted on recomposition.
                LaunchedEffect(Unit, MainActivityOnCreateClosure1x1x1x1x1x1(appContainer, sessionExpiredAt, startRoute))
                val startDestination = startRoute.value
                // The splash stays until it has finished and a start destination is known.
                if (splashVisible.value || startDestination == null) {
                    // Even after onFinished runs, a null start route keeps the splash on screen.
                    // The remembered lambda stays the same instance across recompositions.
                    SplashScreen(onFinished = remember { MainActivityOnCreateClosure1x1x1x1x1x2x1(splashVisible) })
                } else {
                    // The pending values are read from the activity on each recomposition.
                    // remember(activity) rebuilds each callback only when the activity instance
                    // changes.
                    LudoNavHost(
                        pendingPaymentAuthority = activity.pendingPaymentAuthority,
                        onPaymentAuthorityConsumed = remember(activity) { MainActivityOnCreateClosure1x1x1x1x1x3x1(activity) },
                        pendingJoinRoomCode = activity.pendingJoinRoomCode,
                        onJoinRoomCodeConsumed = remember(activity) { MainActivityOnCreateClosure1x1x1x1x1x4x1(activity) },
                        pendingJoinClanId = activity.pendingJoinClanId,
                        onJoinClanIdConsumed = remember(activity) { MainActivityOnCreateClosure1x1x1x1x1x5x1(activity) },
                        pendingReferralCode = activity.pendingReferralCode,
                        onReferralCodeConsumed = remember(activity) { MainActivityOnCreateClosure1x1x1x1x1x6x1(activity) },
                        startRoute = startDestination,
                        sessionExpiredAt = sessionExpiredAt.value
                    )
                }
            }
        }
    }
}
