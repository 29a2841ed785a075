/*
 * Drives a nearby-device multiplayer screen entirely from the view model's UI state. The state's
 * phase picks one content branch: idle menu, waiting, peer list, live board or result dialog. An
 * incoming-connection dialog is drawn above whichever branch is active. Host and join actions go
 * through a permission gate that can defer them until the system permission dialog returns. In
 * game, the local side and the peer are keyed by the fixed ids "host" and "guest", chosen from the
 * state's isHost flag.
 */
package ir.lanbemex.ludoempire.ui.localmultiplayer

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.common.AvatarViewModel
import ir.lanbemex.ludoempire.ui.common.ShareApp
import ir.lanbemex.ludoempire.ui.game.ConfettiOverlay
import ir.lanbemex.ludoempire.ui.game.GameBoardContent
import ir.lanbemex.ludoempire.ui.game.PlayerDisplayInfo

/**
 * Returns the runtime permissions needed for nearby connections on this API level. On Android 12
 * (S) and above it asks for fine location plus three Bluetooth permissions. On Android 13
 * (TIRAMISU) and above it also asks for nearby Wi‑Fi. Below 12 it asks only for fine location. The
 * initial grant check and the request launch both call this, so they always use the same list.
 */
private fun requiredNearbyPermissions(): Array<String> {
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> buildList {
            add(Manifest.permission.ACCESS_FINE_LOCATION)
            add(Manifest.permission.BLUETOOTH_ADVERTISE)
            add(Manifest.permission.BLUETOOTH_CONNECT)
            add(Manifest.permission.BLUETOOTH_SCAN)
            // NEARBY_WIFI_DEVICES is added only on API 33 and above, where that permission is
            // defined.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                add(Manifest.permission.NEARBY_WIFI_DEVICES)
            }
        }.toTypedArray()
        else -> arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    }
}

/**
 * صفحهٔ بازی چند‌نفره با اتصال کاملاً محلی + ارسال APK برای بازیِ
 * بدون نیاز به اینترنت حتی برای نصب نسخه دوم.
 */
@Composable
fun LocalMultiplayerScreen(
    myDisplayName: String,
    onExit: () -> Unit,
    viewModel: LocalMultiplayerViewModel = viewModel(factory = LocalAppViewModelFactory.current),
    avatarViewModel: AvatarViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    // Collected as Compose state, so each change in the view model's flow recomposes the screen
    // with the current phase.
    val state by viewModel.uiState.collectAsState()
    val avatarUri by avatarViewModel.avatarUri.collectAsState()
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    // Computed once, when the screen enters composition. After that, only the permission launcher
    // callback below changes it.
    var hasPermissions by remember {
        mutableStateOf(
            requiredNearbyPermissions().all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            },
        )
    }
    // Holds the host or join action that is waiting for the permission result. It has one slot, so
    // a second gated tap made before the result arrives replaces the first action.
    var pendingAction by remember { mutableStateOf<(() -> Unit)?>(null) }
    // Set when a share attempt fails. Nothing in this file sets it back to null, so the message
    // stays visible on the idle card.
    var shareError by remember { mutableStateOf<String?>(null) }

    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { results ->
        hasPermissions = results.values.all { it }
        if (hasPermissions) pendingAction?.invoke()
        // Cleared whether or not the permissions were granted, so a denied action cannot run
        // later.
        pendingAction = null
    }

    // Runs the action at once when permissions are held. Otherwise it stores the action and shows
    // the system request. For example, tapping join with nothing granted stores startDiscovering,
    // and that call runs only if the callback reports every permission granted.
    fun runWithPermission(action: () -> Unit) {
        if (hasPermissions) {
            action()
        } else {
            pendingAction = action
            permissionLauncher.launch(requiredNearbyPermissions())
        }
    }

    // ─── دیالوگ درخواست اتصال ورودی ───
    state.pendingConnectionRequest?.let { request ->
        AlertDialog(
            onDismissRequest = { viewModel.rejectIncomingRequest() },
            confirmButton = {
                Button(onClick = { viewModel.acceptIncomingRequest() }) { Text("اتصال") }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.rejectIncomingRequest() }) { Text("رد") }
            },
            title = { Text("درخواست اتصال") },
            text = { Text("${request.name} می‌خواهد به بازی وصل شود") },
        )
    }

    // Exactly one of these branches is composed for the current phase.
    when (state.phase) {
        LocalMpPhase.IDLE -> IdleCard(
            hasPermissions = hasPermissions,
            onHost = { runWithPermission { viewModel.startHosting(myDisplayName) } },
            onJoin = { runWithPermission { viewModel.startDiscovering() } },
            shareError = shareError,
            onShareApk = {
                val result = ShareApp.shareApk(context)
                if (result.isFailure) shareError = "ارسال فایل بازی ممکن نشد"
            },
            onShareLink = {
                val result = ShareApp.shareStoreLink(context)
                if (result.isFailure) shareError = "ارسال لینک ممکن نشد"
            },
        )

        LocalMpPhase.ADVERTISING -> WaitingCard(
            title = "در انتظار اتصال دوستتان...",
            subtitle = "گوشی‌ها باید بلوتوث/وای‌فای روشن و نزدیک هم باشند",
        )

        // Shows a spinner until the first peer appears, then switches to a list of found peers.
        LocalMpPhase.DISCOVERING -> Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
        ) {
            Text("دستگاه‌های پیدا‌شده", style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(16.dp))
            if (state.discoveredPeers.isEmpty()) {
                CircularProgressIndicator()
                Spacer(Modifier.height(8.dp))
                Text("در حال جستجو...")
            } else {
                LazyColumn {
                    // Each entry hands its peer, the view model and the local display name to
                    // PeerListItem, which starts the connection on tap.
                    items(state.discoveredPeers) { peer ->
                        PeerListItem(peer, viewModel, myDisplayName)
                    }
                }
            }
        }

        LocalMpPhase.CONNECTED_WAITING -> WaitingCard(
            title = "وصل شد! در حال آماده‌سازی بازی...",
            subtitle = null,
        )

        LocalMpPhase.IN_GAME -> {
            // The ids are fixed strings taken from isHost. They must match the player ids inside
            // gameState, because the playerInfo lookup and the winner check both compare against
            // them.
            val myUid = if (state.isHost) "host" else "guest"
            val peerUid = if (state.isHost) "guest" else "host"
            // If the peer's name is null, a generic opponent label is shown instead.
            val peerName = state.connectedPeerName

            GameBoardContent(
                gameState = state.gameState,
                possibleMoves = state.possibleMoves,
                onRollDice = { viewModel.rollDice() },
                onSelectMove = { move ->
                    if (move.killsOpponent) {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    }
                    viewModel.selectMove(move)
                },
                playerInfo = mapOf(
                    myUid to PlayerDisplayInfo(
                        name = myDisplayName,
                        avatarUrl = avatarUri,
                    ),
                    peerUid to PlayerDisplayInfo(
                        name = peerName ?: "حریف",
                    ),
                ),
                onExit = onExit,
                animatedMove = state.lastMove,
                lastRollId = state.lastRollId,
                localPlayerId = myUid,
            )
        }

        // Works out the local id the same way as the IN_GAME branch, so the winner comparison uses
        // the same "host"/"guest" key.
        LocalMpPhase.FINISHED -> {
            val myUid = if (state.isHost) "host" else "guest"
            // A null gameState or a null winnerId makes this false, so the losing text is shown.
            val won = state.gameState?.winnerId == myUid
            // Keyed on Unit, so the haptic fires once when this branch enters composition, not on
            // every recomposition.
            LaunchedEffect(Unit) { haptic.performHapticFeedback(HapticFeedbackType.LongPress) }
            Box(modifier = Modifier.fillMaxSize()) {
                // The confetti sits behind the dialog inside the Box and is composed only on a
                // win.
                if (won) ConfettiOverlay(modifier = Modifier.fillMaxSize())
                AlertDialog(
                    onDismissRequest = onExit,
                    confirmButton = { TextButton(onClick = onExit) { Text("خروج") } },
                    title = { Text("پایان بازی") },
                    text = { Text(if (won) "بردید! 🎉" else "این بار باختید") },
                )
            }
        }
    }
}

/**
 * Takes no state of its own; the caller supplies every callback. The host and join buttons stay
 * enabled without permissions, because the gating happens in the callbacks; only a warning line is
 * added.
 */
@Composable
private fun IdleCard(
    hasPermissions: Boolean,
    onHost: () -> Unit,
    onJoin: () -> Unit,
    shareError: String?,
    onShareApk: () -> Unit,
    onShareLink: () -> Unit,
) {
    // Vertical scrolling keeps the lower share section reachable when the screen is too short for
    // the whole column.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("بازی محلی (بدون اینترنت)", style = MaterialTheme.typography.headlineSmall)
        Text(
            "با بلوتوث یا وای‌فای به گوشی نزدیک وصل شوید",
            style = MaterialTheme.typography.bodyMedium,
        )
        if (!hasPermissions) {
            Spacer(Modifier.height(8.dp))
            Text(
                "برای این قابلیت نیاز به مجوز بلوتوث/موقعیت دارید",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.error,
            )
        }
        Spacer(Modifier.height(24.dp))
        Button(onClick = onHost, modifier = Modifier.fillMaxWidth()) {
            Text("ساخت بازی و منتظر ماندن")
        }
        Spacer(Modifier.height(12.dp))
        OutlinedButton(onClick = onJoin, modifier = Modifier.fillMaxWidth()) {
            Text("پیوستن به بازی دوست")
        }

        Spacer(Modifier.height(28.dp))
        HorizontalDivider()
        Spacer(Modifier.height(16.dp))
        Text(
            "دوستتان بازی را ندارد؟",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            "می‌توانید همین‌جا بازی را برایش بفرستید تا نصب کند",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(12.dp))
        Button(onClick = onShareApk, modifier = Modifier.fillMaxWidth()) {
            Text("ارسال فایل بازی (APK)")
        }
        Spacer(Modifier.height(8.dp))
        OutlinedButton(onClick = onShareLink, modifier = Modifier.fillMaxWidth()) {
            Text("ارسال لینک دانلود")
        }
        // The share error appears under both share buttons, whichever button failed.
        if (shareError != null) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = shareError,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.error,
            )
        }
    }
}

/**
 * Shared by the advertising and connected-waiting phases. A null subtitle leaves out the second
 * text line.
 */
@Composable
private fun WaitingCard(title: String, subtitle: String?) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
        Spacer(Modifier.height(16.dp))
        Text(title)
        if (subtitle != null) {
            Text(subtitle, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * The whole card is the tap target and calls connectToPeer with the local display name.
 */
@Composable
private fun PeerListItem(
    peer: DiscoveredPeer,
    viewModel: LocalMultiplayerViewModel,
    myDisplayName: String,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clickable { viewModel.connectToPeer(peer, myDisplayName) },
    ) {
        Text(
            text = peer.name,
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
