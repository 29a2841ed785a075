/*
 * Shows a private multiplayer room driven by an OnlineGameViewModel, with one layout for each
 * OnlinePhase: create or join, waiting lobby, board for players and spectators, end-of-match
 * dialog, and error. State from the online, profile and avatar view models is collected as Compose
 * state, so every emission recomposes the screen. Launched effects handle the one-time actions
 * from navigation: auto-join by code, auto-create, and sending a single friend invite once a room
 * id exists. User actions go straight to view model calls, and leaving is handed to the caller
 * through onExit.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.common.AvatarViewModel
import ir.lanbemex.ludoempire.ui.common.PlayerProfileViewModel
import ir.lanbemex.ludoempire.ui.game.ConfettiOverlay
import ir.lanbemex.ludoempire.ui.game.GameBoardContent
import ir.lanbemex.ludoempire.ui.game.PlayerDisplayInfo
import ir.lanbemex.ludoempire.ui.game.QuickChatBar
import ir.lanbemex.ludoempire.ui.game.QuickChatUiEvent

/**
 * Entry composable; autoJoinCode, autoCreateRoom and pendingInviteTargetUserId are one-shot
 * requests from the caller, and the three view models default to instances from the factory in
 * LocalAppViewModelFactory.
 */
@Composable
fun PrivateRoomScreen(
    onExit: () -> Unit,
    autoJoinCode: String? = null,
    onAutoJoinConsumed: () -> Unit = PrivateRoomScreenPrivateRoomScreenClosure,
    autoCreateRoom: Boolean = false,
    pendingInviteTargetUserId: String? = null,
    viewModel: OnlineGameViewModel = viewModel(factory = LocalAppViewModelFactory.current),
    profileViewModel: PlayerProfileViewModel = viewModel(factory = LocalAppViewModelFactory.current),
    avatarViewModel: AvatarViewModel = viewModel(factory = LocalAppViewModelFactory.current)
) {
    // Collected state is read on every recomposition, so each branch below reflects the latest
    // uiState snapshot.
    val state by viewModel.uiState.collectAsState()
    val profile by profileViewModel.profile.collectAsState()
    val avatarUri by avatarViewModel.avatarUri.collectAsState()
    // Kept with remember only, so typed input survives recomposition but is reset when the
    // composable leaves composition.
    var joinCodeInput by remember { mutableStateOf("") }
    val haptic = LocalHapticFeedback.current
    // The non-null check matters: if both winnerId and myUserId were null they would compare equal
    // and count as a win.
    val iWon = state.gameState?.winnerId != null && state.gameState?.winnerId == state.myUserId
    val context = LocalContext.current

    // Keyed on the code, so a new code triggers a new join; after a join, onAutoJoinConsumed lets
    // the caller clear its value, and the rerun with null does nothing.
    LaunchedEffect(autoJoinCode) {
        if (autoJoinCode != null) {
            viewModel.joinRoom(autoJoinCode)
            onAutoJoinConsumed()
        }
    }

    // Runs once per entry into composition and reads the phase at that moment, so a room is only
    // auto-created while nothing is already in progress.
    LaunchedEffect(Unit) {
        if (autoCreateRoom && state.phase == OnlinePhase.IDLE) {
            viewModel.createRoom()
        }
    }

    // Records which target was invited, so restarts of the effect below, such as a later roomId
    // change, do not send a second invite to the same user.
    var inviteSentFor by remember { mutableStateOf<String?>(null) }
    // The route clears its one-shot invite after the first frame, before the room id arrives.
    val inviteTarget = remember { pendingInviteTargetUserId }

    // Waits for both a target and a room id; with the target captured above, the invite still goes
    // out when roomId turns non-null after the caller has cleared its parameter.
    LaunchedEffect(state.roomId, inviteTarget) {
        if (inviteTarget != null && state.roomId != null && inviteSentFor != inviteTarget) {
            inviteSentFor = inviteTarget
            viewModel.sendFriendInvite(inviteTarget)
        }
    }

    // Fires once each time the phase changes into FINISHED, not on every recomposition while
    // finished.
    LaunchedEffect(state.phase) {
        if (state.phase == OnlinePhase.FINISHED) {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }

    // Phases not listed below render nothing through the else branch.
    when (state.phase) {
        OnlinePhase.IDLE -> {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("اتاق خصوصی", style = MaterialTheme.typography.headlineSmall)
                Spacer(Modifier.height(24.dp))
                Button(onClick = { viewModel.createRoom() }, modifier = Modifier.fillMaxWidth()) {
                    Text("ساخت اتاق جدید (۴ نفره)")
                }
                Spacer(Modifier.height(24.dp))
                Divider()
                Spacer(Modifier.height(24.dp))
                OutlinedTextField(
                    value = joinCodeInput,
                    onValueChange = { joinCodeInput = it.uppercase() },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    label = { Text("کد اتاق ۶ حرفی") }
                )
                Spacer(Modifier.height(8.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Only blank input is rejected; any other text, surrounding spaces included,
                    // is passed as-is to joinRoom or spectateRoom.
                    Button(
                        onClick = { if (joinCodeInput.isNotBlank()) viewModel.joinRoom(joinCodeInput) }
                    ) { Text("ورود به اتاق") }
                    OutlinedButton(
                        onClick = { if (joinCodeInput.isNotBlank()) viewModel.spectateRoom(joinCodeInput) }
                    ) { Text("تماشا کردن بازی") }
                }
            }
        }
        OnlinePhase.WAITING_FOR_OPPONENT -> {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("منتظر دوستتان بمانید", style = MaterialTheme.typography.headlineSmall)
                if (state.friendInviteStatus != null) {
                    Spacer(Modifier.height(10.dp))
                    // The colour is chosen by a substring match on the status text itself, so a
                    // change in that message wording changes which colour is shown.
                    val color = if (state.friendInviteStatus?.contains("آنلاین نیست") == true) {
                        MaterialTheme.colorScheme.error
                    } else {
                        Color(0xFF2E9B4F)
                    }
                    Text(
                        text = state.friendInviteStatus ?: "",
                        style = MaterialTheme.typography.bodyMedium,
                        color = color,
                        textAlign = TextAlign.Center
                    )
                }
                Spacer(Modifier.height(16.dp))
                Text("کد اتاق:", style = MaterialTheme.typography.bodyMedium)
                // A placeholder is shown until the server-assigned code appears in state.
                Text(
                    text = state.roomCode ?: "...",
                    style = MaterialTheme.typography.displaySmall
                )
                Spacer(Modifier.height(16.dp))
                Text("این کد را برای دوستتان بفرستید تا وارد اتاق شود")
                Spacer(Modifier.height(16.dp))
                // The share button exists only once a code is known; the shared text holds the
                // code both as plain text and inside a custom-scheme join URI, sent through a
                // system chooser.
                state.roomCode?.let { code ->
                    Button(
                        onClick = {
                            val shareText = "بیا با من منچ بازی کن! کد اتاق: $code\nludoapp://join-room?code=$code"
                            val intent = Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, shareText)
                            }
                            context.startActivity(Intent.createChooser(intent, "دعوت به بازی"))
                        }
                    ) {
                        Text("ارسال لینک دعوت")
                    }
                    Spacer(Modifier.height(24.dp))
                }
                // The joined/needed counter is hidden while waitingNeeded is zero or negative.
                if (state.waitingNeeded > 0) {
                    Text(
                        "${state.waitingJoined} از ${state.waitingNeeded} نفر وارد شده\u200cاند",
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Spacer(Modifier.height(16.dp))
                }
                // With at least two players joined, the host gets a start button and everyone else
                // gets a waiting note; with fewer than two, neither is shown.
                if (state.isHost && state.waitingJoined >= 2) {
                    Button(
                        onClick = { viewModel.startRoomNow() },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("شروع بازی با ${state.waitingJoined} نفر")
                    }
                    Spacer(Modifier.height(16.dp))
                } else if (!state.isHost && state.waitingJoined >= 2) {
                    Text(
                        "منتظر شروع بازی توسط سازنده\u200cی اتاق\u2026",
                        style = MaterialTheme.typography.bodySmall
                    )
                    Spacer(Modifier.height(16.dp))
                }
                CircularProgressIndicator()
            }
        }
        OnlinePhase.IN_GAME, OnlinePhase.SPECTATING -> {
            Column(modifier = Modifier.fillMaxSize()) {
                if (state.phase == OnlinePhase.SPECTATING) {
                    Text(
                        text = "حالت تماشاگر \u2014 نمی\u200cتوانید حرکت کنید",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp),
                        textAlign = TextAlign.Center
                    )
                }
                // Show disconnect timeout when opponent disconnects
                if (state.disconnectedOpponentId != null && state.opponentGraceRemainingSec > 0) {
                    // The countdown number comes straight from state, so this banner updates only
                    // as the view model updates opponentGraceRemainingSec.
                    Text(
                        text = "ارتباط حریف قطع شد - ${state.opponentGraceRemainingSec} ثانیه تا برد شما",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        textAlign = TextAlign.Center
                    )
                }
                // The weight gives the board all height left after the optional banners above and
                // the chat bar below.
                Box(modifier = Modifier.weight(1f)) {
                    // Spectators are kept from acting in three ways: no possible moves are passed,
                    // the roll and select callbacks become no-ops, and localPlayerId is not set to
                    // myUserId.
                    GameBoardContent(
                        gameState = state.gameState,
                        possibleMoves = if (state.phase == OnlinePhase.SPECTATING) emptyList() else state.possibleMoves,
                        onRollDice = { if (state.phase != OnlinePhase.SPECTATING) viewModel.rollDice() },
                        onSelectMove = { if (state.phase != OnlinePhase.SPECTATING) viewModel.selectMove(it) },
                        onExit = {
                            viewModel.leaveGame()
                            onExit()
                        },
                        playerInfo = state.myUserId?.let { myId ->
                            mapOf(
                                myId to PlayerDisplayInfo(
                                    name = profile?.displayName ?: "من",
                                    score = profile?.rankScore,
                                    avatarUrl = avatarUri
                                )
                            )
                        } ?: emptyMap(),
                        lastRoll = state.lastRoll,
                        animatedMove = state.lastMove,
                        lastRollId = state.lastRollId,
                        localPlayerId = if (state.phase == OnlinePhase.SPECTATING) "" else state.myUserId
                    )
                }
                // Spectators get no chat bar; for players, the last received quick message is
                // mapped to a UI event, and onEventConsumed tells the view model the bar has
                // handled it.
                if (state.phase != OnlinePhase.SPECTATING) {
                    QuickChatBar(
                        onSend = { viewModel.sendQuickMessage(it) },
                        event = state.lastQuickChat?.let {
                            QuickChatUiEvent(
                                eventId = it.eventId,
                                messageId = it.messageId,
                                fromMe = it.fromMe
                            )
                        },
                        onEventConsumed = { viewModel.consumeReceivedQuickMessage() }
                    )
                }
            }
        }
        OnlinePhase.FINISHED -> {
            Box(Modifier.fillMaxSize()) {
                // Confetti is drawn only for the winner, underneath the dialog in the same Box.
                if (iWon) {
                    ConfettiOverlay(Modifier.fillMaxSize())
                }
                // Dismissing the dialog or tapping the exit button calls onExit directly; rematch
                // state comes from the two per-user fields in uiState.
                AlertDialog(
                    onDismissRequest = onExit,
                    confirmButton = {
                        RematchControls(
                            myUserId = state.myUserId,
                            rematchRequestedBy = state.rematchRequestedBy,
                            rematchDeclinedBy = state.rematchDeclinedBy,
                            onRequestRematch = PrivateRoomScreenPrivateRoomScreenClosure9x1x1(viewModel)
                        )
                    },
                    dismissButton = { TextButton(onClick = onExit) { Text("خروج") } },
                    title = { Text("پایان بازی") },
                    text = {
                        Column {
                            Text(if (iWon) "بردید! \uD83C\uDF89" else "این بار باختید")

                            // Per-player stats appear only when both the match summary and the
                            // player list are present; otherwise only the win or loss line is
                            // shown.
                            val summary = state.matchSummary
                            val players = state.gameState?.players
                            if (summary != null && players != null) {
                                Spacer(Modifier.height(12.dp))
                                Divider()
                                Spacer(Modifier.height(8.dp))
                                players.forEach { player ->
                                    val name = if (player.id == state.myUserId) {
                                        "شما"
                                    } else {
                                        // Players other than the local one are labelled by colour
                                        // enum name; any name other than the three matched, blue
                                        // included, falls through to the last label.
                                        when (player.color.name) {
                                            "RED" -> "بازیکن قرمز"
                                            "GREEN" -> "بازیکن سبز"
                                            "YELLOW" -> "بازیکن زرد"
                                            else -> "بازیکن آبی"
                                        }
                                    }
                                    // The stat is looked up by player id and passed on as found,
                                    // which is null when the summary has no entry for that player.
                                    MatchStatRow(name = name, stat = summary[player.id])
                                    Spacer(Modifier.height(4.dp))
                                }
                            }
                        }
                    }
                )
            }
        }
        OnlinePhase.ERROR -> {
            Column(
                modifier = Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A fixed fallback text is shown when the error phase carries no message.
                Text(state.errorMessage ?: "خطای ناشناخته")
                Spacer(Modifier.height(16.dp))
                Button(onClick = onExit) { Text("بازگشت") }
            }
        }
        else -> Unit
    }
}
