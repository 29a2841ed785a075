/*
 * Renders the whole online match in one composable, which swaps its layout on the phase in
 * OnlineGameViewModel's uiState: an idle search prompt, a searching view, the live board with
 * banners and overlays, an end-game card and an error screen. Any other phase renders nothing.
 * Four StateFlows from three view models are collected at the top, and in-game actions go back as
 * calls on OnlineGameViewModel. The adventure-tile and survivor-kill banners follow a
 * show-then-consume pattern: a LaunchedEffect keyed on the event's eventId waits 3 seconds, then
 * calls the matching consume method. EndGameOverlay builds the result card from EndAvatar,
 * EndScore, the playerRingColor mapping and a rematch slot passed in by the caller, while
 * MatchStatRow formats one player's stats.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.di.AppContainer
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.domain.model.GamePhase
import ir.lanbemex.ludoempire.ui.common.AvatarViewModel
import ir.lanbemex.ludoempire.ui.common.PlayerProfileViewModel
import ir.lanbemex.ludoempire.ui.common.PuffyButton
import ir.lanbemex.ludoempire.ui.common.PuffyStyle
import ir.lanbemex.ludoempire.ui.common.WarmScreenBackground
import ir.lanbemex.ludoempire.ui.common.rememberLocalAvatarBitmap
import ir.lanbemex.ludoempire.ui.game.ConfettiOverlay
import ir.lanbemex.ludoempire.ui.game.GameBoardContent
import ir.lanbemex.ludoempire.ui.game.PlayerDisplayInfo
import ir.lanbemex.ludoempire.ui.game.QuickChatBar
import ir.lanbemex.ludoempire.ui.game.QuickChatUiEvent
import ir.lanbemex.ludoempire.ui.home.OnlineClickCounterBadge
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.GoldBright
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.PlayerBlue
import ir.lanbemex.ludoempire.ui.theme.PlayerGreen
import ir.lanbemex.ludoempire.ui.theme.PlayerRed
import ir.lanbemex.ludoempire.ui.theme.PlayerYellow
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy
import ir.lanbemex.ludoempire.ui.theme.TextOnNavyDim
import kotlinx.coroutines.delay

/**
 * Online game flow driven by [OnlineGameViewModel].
 */
@Composable
fun MatchmakingScreen(
    onExit: () -> Unit,
    mode: String = "CLASSIC",
    viewModel: OnlineGameViewModel = viewModel(factory = LocalAppViewModelFactory.current),
    profileViewModel: PlayerProfileViewModel = viewModel(factory = LocalAppViewModelFactory.current),
    avatarViewModel: AvatarViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    // Each collectAsState recomposes the screen on every emission, so every branch below always
    // reads the latest snapshot of these flows.
    val state by viewModel.uiState.collectAsState()
    val profile by profileViewModel.profile.collectAsState()
    val avatarUrl by avatarViewModel.avatarUri.collectAsState()
    val matchmakingPreview by viewModel.matchmakingPreview.collectAsState()
    val haptics = LocalHapticFeedback.current

    // The explicit non-null check matters: without it, a missing winnerId and a missing myUserId
    // would compare equal (null == null) and count as a win.
    val iWon = state.gameState?.winnerId != null && state.gameState?.winnerId == state.myUserId

    // Buzz when the online endgame result lands.
    LaunchedEffect(state.phase) {
        // The effect restarts on every phase change, including the first composition, but it only
        // vibrates when the new phase is FINISHED, so it fires once per entry into the end screen.
        if (state.phase == OnlinePhase.FINISHED) {
            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }

    // The branch is picked only from state.phase; each branch reads the other fields of the same
    // state snapshot.
    when (state.phase) {
        OnlinePhase.IDLE -> WarmScreenBackground {
            Column(
                modifier = Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The scale swings between 0.94 and 1.06 over 1100 ms and then reverses, so one
                // full grow-and-shrink cycle takes 2200 ms and never stops while the IDLE branch
                // is shown.
                val pulse by rememberInfiniteTransition(label = "globe_pulse").animateFloat(
                    initialValue = 0.94f,
                    targetValue = 1.06f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(1100, easing = FastOutSlowInEasing),
                        repeatMode = RepeatMode.Reverse,
                    ),
                    label = "pulse",
                )
                // scale comes before clip, background and border in the modifier chain, so the
                // circle, its fill and its ring all pulse together inside the fixed 96 dp slot.
                Box(
                    modifier = Modifier
                        .size(96.dp)
                        .scale(pulse)
                        .clip(CircleShape)
                        .background(Gold.copy(alpha = 0.18f))
                        .border(2.dp, Gold.copy(alpha = 0.5f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(text = "\uD83C\uDF0D", fontSize = 42.sp)
                }
                Spacer(Modifier.height(16.dp))
                Text(
                    text = stringResource(R.string.mm_headline),
                    color = TextOnNavy,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineSmall,
                )
                Spacer(Modifier.height(8.dp))
                OnlineClickCounterBadge()
                // The error text and its spacer are added only when errorMessage is non-null, so
                // the layout closes up when there is no error.
                state.errorMessage?.let { message ->
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = message,
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Spacer(Modifier.height(20.dp))
                // The remaining seconds are split into minutes and seconds with integer division
                // and modulo; for example, 125 gives 2 and 5.
                if (state.matchmakingBlockedRemainingSec > 0) {
                    Text(
                        text = "\u062a\u0627 ${state.matchmakingBlockedRemainingSec / 60}" +
                            " \u062f\u0642\u06cc\u0642\u0647 \u0648 ${state.matchmakingBlockedRemainingSec % 60}" +
                            " \u062b\u0627\u0646\u06cc\u0647\u200c\u06cc \u062f\u06cc\u06af\u0631 \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u062f\u0648\u0628\u0627\u0631\u0647 \u062c\u0633\u062a\u200c\u0648\u062c\u0648 \u06a9\u0646\u06cc\u062f",
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    Spacer(Modifier.height(8.dp))
                }
                // The click handler is built from viewModel and mode. The button is enabled only
                // when the block counter is exactly 0, so any non-zero value, negative ones
                // included, disables it.
                Button(
                    onClick = MatchmakingScreenMatchmakingScreenClosure2x1x3(viewModel, mode),
                    modifier = Modifier.height(52.dp),
                    enabled = state.matchmakingBlockedRemainingSec == 0,
                    shape = RoundedCornerShape(26.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Gold, contentColor = NavyDeepest),
                ) {
                    Text(text = stringResource(R.string.mm_search))
                }
            }
        }
        OnlinePhase.SEARCHING -> WarmScreenBackground {
            // Keyed on Unit, this effect launches once when the SEARCHING branch enters
            // composition and is cancelled when the phase leaves SEARCHING. Re-entering SEARCHING
            // launches it again.
            LaunchedEffect(Unit, MatchmakingScreenMatchmakingScreenClosure3x1(viewModel))
            Column(
                modifier = Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The carousel gets the preview flow together with the opponent's name and avatar
                // URL from uiState. Both of those may still be null while searching.
                OpponentSearchCarousel(
                    matchmakingPreview,
                    state.opponentDisplayName,
                    state.opponentAvatarUrl,
                )
                Spacer(Modifier.height(20.dp))
                // The cancel handler is built from viewModel alone and is handed to the button as
                // is.
                OutlinedButton(onClick = MatchmakingScreenMatchmakingScreenClosure3x2x1(viewModel)) {
                    Text(text = stringResource(R.string.common_cancel))
                }
            }
        }
        // Unlike the other branches, IN_GAME has no WarmScreenBackground. The optional banners
        // stack at the top, and the board Box takes whatever height remains through weight(1f).
        OnlinePhase.IN_GAME -> Column(modifier = Modifier.fillMaxSize()) {
            state.errorMessage?.let { message ->
                Text(
                    text = message,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
                    color = MaterialTheme.colorScheme.error,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Because the effect is keyed on tile.eventId, recomposing with the same tile does not
            // restart the 3-second timer, while a new tile event cancels the old timer and starts
            // a fresh one.
            state.lastAdventureTile?.let { tile ->
                // Hide the tile banner after a few seconds.
                LaunchedEffect(tile.eventId) {
                    delay(3000L)
                    viewModel.consumeAdventureTile()
                }
                // A prefix is added to the tile text only when the tile is not fromMe, so opponent
                // tiles are marked and your own tiles show plain text.
                Text(
                    text = (if (tile.fromMe) "" else "\u062d\u0631\u06cc\u0641: ") + tile.text,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
                    color = GoldBright,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // This follows the same timing as the adventure tile: keyed on kill.eventId, it waits
            // 3 seconds and then calls consumeSurvivorKill.
            state.lastSurvivorKill?.let { kill ->
                LaunchedEffect(kill.eventId) {
                    delay(3000L)
                    viewModel.consumeSurvivorKill()
                }
                // Kills made by you are drawn in PlayerGreen, and kills made against you in the
                // theme's error colour.
                Text(
                    text = kill.text,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
                    color = if (kill.byMe) PlayerGreen else MaterialTheme.colorScheme.error,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // The disconnect countdown shows only while both conditions hold: there is a
            // disconnected opponent id and the grace seconds are still above 0.
            if (state.disconnectedOpponentId != null && state.opponentGraceRemainingSec > 0) {
                Text(
                    text = "\u0627\u0631\u062a\u0628\u0627\u0637 \u062d\u0631\u06cc\u0641 \u0642\u0637\u0639 \u0634\u062f - " +
                        "${state.opponentGraceRemainingSec}" +
                        " \u062b\u0627\u0646\u06cc\u0647 \u062a\u0627 \u0628\u0631\u062f \u0634\u0645\u0627",
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
                    color = MaterialTheme.colorScheme.error,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Box(modifier = Modifier.weight(1f)) {
                // The map is keyed by user id for GameBoardContent. Each entry is added only when
                // its id is known, with fallback names when the profile or opponent name is null.
                // The opponent never gets a rank score, and their avatar URL is passed through
                // AppContainer.absoluteUrl, while your own avatarUrl is passed as collected.
                val playerInfo = buildMap {
                    state.myUserId?.let { myId ->
                        put(
                            myId,
                            PlayerDisplayInfo(
                                profile?.displayName ?: "\u0645\u0646",
                                profile?.rankScore,
                                avatarUrl,
                            ),
                        )
                    }
                    state.opponentUserId?.let { oppId ->
                        put(
                            oppId,
                            PlayerDisplayInfo(
                                state.opponentDisplayName ?: "\u062d\u0631\u06cc\u0641",
                                null,
                                state.opponentAvatarUrl?.let { AppContainer.absoluteUrl(it) },
                            ),
                        )
                    }
                }
                // Leave room at the bottom for the card hand when it is shown.
                val bottomPad = if (state.isAdventureMode) {
                    // In adventure mode, 138 dp is reserved only while myHand holds cards.
                    // isCardMode is not checked in this branch, so adventure mode takes
                    // precedence.
                    if (state.myHand.isNotEmpty()) 138.dp else 0.dp
                } else {
                    // Outside adventure mode, the 138 dp reserve depends only on isCardMode, even
                    // when the hand is empty.
                    if (state.isCardMode) 138.dp else 0.dp
                }
                // The first six arguments are positional. The exit callback calls leaveGame on the
                // view model first and then onExit, so the view model is told before control goes
                // back to the caller.
                GameBoardContent(
                    state.gameState,
                    state.possibleMoves,
                    { viewModel.rollDice() },
                    { move -> viewModel.selectMove(move) },
                    playerInfo,
                    {
                        viewModel.leaveGame()
                        onExit()
                    },
                    state.lastRoll,
                    animatedMove = state.lastMove,
                    lastRollId = state.lastRollId,
                    localPlayerId = state.myUserId,
                    bottomReserve = bottomPad,
                    showAdventureTiles = state.isAdventureMode,
                    eliminatedTokens = state.eliminatedTokens,
                )
                // The card layer is drawn after GameBoardContent in the same Box, so it sits on
                // top of the board.
                if (state.isCardMode) {
                    // It is your turn when the current player's id in gameState equals myUserId.
                    val myTurn = state.gameState?.currentPlayer?.id == state.myUserId
                    // Skipping is offered only when all three hold. For example, on your turn in
                    // MOVING with no possibleMoves it is true; in any other phase, or with even
                    // one legal move, it is false.
                    val canSkip = myTurn &&
                        state.gameState?.phase == GamePhase.MOVING &&
                        state.possibleMoves.isEmpty()
                    // The opponent's hand count is looked up by opponentUserId in
                    // opponentHandCounts and falls back to 0 when the id is null or missing from
                    // the map.
                    CardModeLayer(
                        state.myHand,
                        state.opponentUserId?.let { state.opponentHandCounts[it] } ?: 0,
                        state.opponentUserId,
                        myTurn,
                        state.gameState?.phase,
                        state.oracleHint,
                        { viewModel.consumeOracleHint() },
                        state.lastCardPlayed,
                        { viewModel.consumeLastCardPlayed() },
                        { cardId, target -> viewModel.playCard(cardId, target) },
                        canSkip,
                        { viewModel.skipTurn() },
                    )
                }
                // QuickChatBar is drawn last, so it sits above the board and card layer, pinned to
                // the bottom-start corner. The received message is mapped into a QuickChatUiEvent,
                // and it stays null when there is none.
                QuickChatBar(
                    { messageId -> viewModel.sendQuickMessage(messageId) },
                    state.lastQuickChat?.let { QuickChatUiEvent(it.eventId, it.messageId, it.fromMe) },
                    { viewModel.consumeReceivedQuickMessage() },
                    Modifier.align(Alignment.BottomStart).padding(start = 8.dp, bottom = 8.dp),
                )
            }
        }
        OnlinePhase.FINISHED -> {
            // Each colour is found by matching a player id in gameState.players. If there is no
            // gameState or no match, the colour is null, and playerRingColor then falls back to
            // Gold.
            val myColor = state.gameState?.players?.firstOrNull { it.id == state.myUserId }?.color
            val opponentColor = state.gameState?.players?.firstOrNull { it.id == state.opponentUserId }?.color
            // Scores are the tokensHome values from matchSummary, looked up by each user id, and
            // they fall back to 0 when the id, the summary or the entry is missing. Only your own
            // avatar is turned into a bitmap here.
            EndGameOverlay(
                iWon = iWon,
                myName = profile?.displayName ?: "شما",
                oppName = state.opponentDisplayName ?: "حریف",
                myAvatar = rememberLocalAvatarBitmap(avatarUrl),
                myRingColor = playerRingColor(myColor?.name),
                oppRingColor = playerRingColor(opponentColor?.name),
                myScore = state.myUserId?.let { state.matchSummary?.get(it)?.tokensHome } ?: 0,
                oppScore = state.opponentUserId?.let { state.matchSummary?.get(it)?.tokensHome } ?: 0,
                rematchControls = {
                    RematchControls(
                        myUserId = state.myUserId,
                        rematchRequestedBy = state.rematchRequestedBy,
                        rematchDeclinedBy = state.rematchDeclinedBy,
                        onRequestRematch = MatchmakingScreenMatchmakingScreenClosure7x1(viewModel),
                    )
                },
                onExit = onExit,
            )
        }
        // The Back button calls onExit directly, without a call on the view model. When
        // errorMessage is null, the retry string is shown in its place.
        OnlinePhase.ERROR -> Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(text = state.errorMessage ?: stringResource(R.string.common_retry))
            Spacer(Modifier.height(16.dp))
            Button(onClick = onExit) {
                Text(text = stringResource(R.string.common_back))
            }
        }
        else -> Unit
    }
}

/**
 * One player's end-game stat row: kills, tokens-home, 6-rolls, and cards played
 * when any were played. A null stat renders zeros.
 */
@Composable
fun MatchStatRow(
    name: String,
    stat: MatchPlayerStat?,
) {
    // The name is on the left and the stats on the right, pushed apart by SpaceBetween across the
    // full width.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(name, style = MaterialTheme.typography.bodyMedium)
        // The trailing if-expression is the last operand of the + chain, so it adds either the
        // card segment or an empty string; stat?.cardsPlayed is read again inside it, and that
        // second read is non-null whenever the check passed.
        Text(
            "\uD83D\uDC80 ${stat?.kills ?: 0}   \uD83C\uDFE0 ${stat?.tokensHome ?: 0}   " +
                "\uD83C\uDFB2\u06F6 ${stat?.sixesRolled ?: 0}" +
                if ((stat?.cardsPlayed ?: 0) > 0) "   \uD83C\uDCCF ${stat?.cardsPlayed}" else "",
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/** Ring color for a player avatar on the end-game overlay. */
private fun playerRingColor(colorName: String?): Color =
    when (colorName) {
        "RED" -> PlayerRed
        "BLUE" -> PlayerBlue
        "GREEN" -> PlayerGreen
        "YELLOW" -> PlayerYellow
        else -> Gold
    }

/** كارت پایان بازی روی بردِ تار: کانفتی، آواتارها، امتیاز و تصمیم زنده. */
@Composable
internal fun EndGameOverlay(
    iWon: Boolean,
    myName: String,
    oppName: String,
    myAvatar: ImageBitmap?,
    myRingColor: Color,
    oppRingColor: Color,
    myScore: Int,
    oppScore: Int,
    rematchControls: @Composable () -> Unit,
    onExit: () -> Unit,
) {
    // The 0.9-alpha navy fill covers the whole screen, so the board beneath shows through only
    // faintly.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NavyDeepest.copy(alpha = 0.9f)),
    ) {
        // Box children are drawn in order, so the confetti appears only on a win and sits behind
        // the banner, avatars and buttons.
        if (iWon) ConfettiOverlay(modifier = Modifier.fillMaxSize())
        Column(
            modifier = Modifier.fillMaxSize().padding(28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // بنر پیروزی / شکست
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (iWon) PlayerRed else NavyDeepest)
                    .border(2.dp, GoldBright.copy(alpha = 0.7f), RoundedCornerShape(10.dp))
                    .padding(26.dp, 10.dp),
            ) {
                // The banner text, and its red or navy fill set just above, both switch on iWon.
                Text(
                    text = stringResource(if (iWon) R.string.end_you_won else R.string.end_you_lost),
                    color = TextOnNavy,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(Modifier.height(28.dp))
            // دو آواتار رو در روی هم
            Row(verticalAlignment = Alignment.CenterVertically) {
                // crown is iWon here and !iWon for the opponent, so exactly one of the two avatars
                // ever gets the crown.
                EndAvatar(name = myName, bitmap = myAvatar, ring = myRingColor, crown = iWon)
                Text(text = "  \u2694\uFE0F  ", fontSize = 26.sp)
                // The opponent is always passed a null bitmap, so their avatar always falls back
                // to the first letter of oppName.
                EndAvatar(name = oppName, bitmap = null, ring = oppRingColor, crown = !iWon)
            }
            Spacer(Modifier.height(14.dp))
            // امتیاز مسابقه
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                EndScore(name = myName, score = myScore)
                EndScore(name = oppName, score = oppScore)
            }
            Spacer(Modifier.height(30.dp))
            // بازی مجدد / انصراف
            rematchControls()
            Spacer(Modifier.height(12.dp))
            // The home button spans 70% of the column width and simply calls onExit.
            PuffyButton(
                text = stringResource(R.string.end_home),
                onClick = onExit,
                modifier = Modifier.fillMaxWidth(0.7f),
                style = PuffyStyle.Neutral,
            )
        }
    }
}

/**
 * Draws an 88 dp circular avatar with a 3 dp coloured ring. It shows the bitmap cropped to the
 * circle when one is given, and otherwise the uppercased first character of name; an empty name
 * gives empty text. The outer Box aligns TopCenter, so the optional crown is centred over the
 * circle, and its −16 dp offset lifts it above the top edge.
 */
@Composable
internal fun EndAvatar(
    name: String,
    bitmap: ImageBitmap?,
    ring: Color,
    crown: Boolean,
) {
    Box(contentAlignment = Alignment.TopCenter) {
        Box(
            modifier = Modifier
                .size(88.dp)
                .clip(CircleShape)
                .background(NavyDeepest)
                .border(3.dp, ring, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            if (bitmap != null) {
                Image(
                    bitmap = bitmap,
                    contentDescription = name,
                    modifier = Modifier.size(88.dp).clip(CircleShape),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Text(
                    text = name.take(1).uppercase(),
                    color = TextOnNavy,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        if (crown) {
            Text(
                text = "\uD83D\uDC51",
                fontSize = 24.sp,
                modifier = Modifier.offset(y = (-16).dp),
            )
        }
    }
}

/**
 * Stacks a player's name, their score in large gold digits and a small label. maxLines = 1 keeps a
 * long name from pushing the score down.
 */
@Composable
private fun EndScore(name: String, score: Int) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = name,
            color = TextOnNavyDim,
            fontSize = 13.sp,
            maxLines = 1,
        )
        Text(
            text = score.toString(),
            color = GoldBright,
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = stringResource(R.string.end_score_label),
            color = TextOnNavyDim,
            fontSize = 10.sp,
        )
    }
}
