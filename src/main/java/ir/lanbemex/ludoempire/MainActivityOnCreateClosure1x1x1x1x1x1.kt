/*
 * Picks the launch route. It registers a session-expiry callback that records the current time,
 * sends users without a session to "login", and otherwise routes to "home".
 */
package ir.lanbemex.ludoempire

import androidx.compose.runtime.MutableState
import ir.lanbemex.ludoempire.di.AppContainer
import kotlinx.coroutines.CoroutineScope

internal class MainActivityOnCreateClosure1x1x1x1x1x1(
    private val appContainer: AppContainer,
    private val sessionExpiredAt: MutableState<Long>,
    private val startRoute: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        appContainer.onSessionExpired = { sessionExpiredAt.value = System.currentTimeMillis() }
        // A failed session lookup is treated as having no session.
        val hasSession = runCatching { appContainer.tokenStore.hasSession() }.getOrDefault(false)
        if (!hasSession) {
            startRoute.value = "login"
            return
        }

        // Failures of the profile refresh and the socket connect are ignored, so any stored
        // session still reaches home.
        runCatching { appContainer.authRepository.refreshProfile() }
        runCatching { appContainer.realtimeSocket.connect() }
        startRoute.value = "home"
    }
}
