/*
 * Renders the in-game Ludo screen: a spinner until a game state exists, then a backdrop, a square
 * board, the dice with a status strip, a row of player cards, floating corner buttons and two
 * dialogs. GameBoardContent works out what the user may do (which moves are selectable, whether
 * the dice can be rolled) from the current player and localPlayerId. It passes those moves, the
 * board theme and the token skin down to LudoBoardCanvas. Sound and haptics fire from effects
 * keyed on the winner, the roll id and the animated move id, gated by settings from
 * SettingsViewModel. DiceArea runs its own short rolling animation whenever the roll id or value
 * changes.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.QueryStats
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.di.AppContainer
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.domain.model.GamePhase
import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.domain.model.Move
import ir.lanbemex.ludoempire.domain.model.Player
import ir.lanbemex.ludoempire.domain.model.PlayerColor
import ir.lanbemex.ludoempire.ui.common.AppConfigViewModel
import ir.lanbemex.ludoempire.ui.common.DieFace
import ir.lanbemex.ludoempire.ui.common.PlayerCard
import ir.lanbemex.ludoempire.ui.common.colorForPlayer
import ir.lanbemex.ludoempire.ui.common.rememberLocalAvatarBitmap
import ir.lanbemex.ludoempire.ui.settings.SettingsViewModel
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.GoldDark
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy
import kotlin.random.Random
import kotlinx.coroutines.delay

/**
 * Fallback display name used wherever playerInfo has no entry for a player. AI players get one
 * shared label whatever their colour, and any colour that is not red, green or yellow falls
 * through to the last label.
 */
fun defaultNameFor(player: Player): String = when {
    player.isAI -> "هوش مصنوعی"
    player.color == PlayerColor.RED -> "بازیکن قرمز"
    player.color == PlayerColor.GREEN -> "بازیکن سبز"
    player.color == PlayerColor.YELLOW -> "بازیکن زرد"
    else -> "بازیکن آبی"
}

/**
 * Stateless with respect to the game: every change arrives through the parameters, and user intent
 * leaves through onRollDice, onSelectMove and onExit. localPlayerId null means local play, where
 * any human turn is interactive; non-null means only that player's turns are.
 */
@Composable
fun GameBoardContent(
    gameState: GameState?,
    possibleMoves: List<Move>,
    onRollDice: () -> Unit,
    onSelectMove: (Move) -> Unit,
    playerInfo: Map<String, PlayerDisplayInfo> = emptyMap(),
    onExit: (() -> Unit)? = null,
    lastRoll: Int = 0,
    statusMessage: String? = null,
    backgroundUrl: String? = null,
    animatedMove: AnimatedMove? = null,
    lastRollId: Long = 0L,
    localPlayerId: String? = null,
    bottomReserve: Dp = 0.dp,
    showAdventureTiles: Boolean = false,
    eliminatedTokens: Set<String> = emptySet(),
) {
    // Returning before any remember or effect means the sound manager, dialogs and view models are
    // only created once a game state exists.
    if (gameState == null) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        return
    }
    // Sound engine, fed by the client-side preferences.
    val context = LocalContext.current
    // Created once for this composition and kept across recompositions, so preload and play calls
    // below all go to the same instance.
    val soundManager = remember { SoundManager(context) }
    // Keyed on Unit, so preloading runs once when the board enters composition. The block must end
    // with a DisposableEffectResult, which the final call supplies; its disposal runs when the
    // board leaves composition.
    DisposableEffect(Unit) {
        soundManager.preload(listOf("dice_roll", "token_move", "token_kill", "game_win"))
        GameBoardContentGameBoardContentInvokeInlinedOnDisposeClosure3x1(soundManager)
    }
    val settings: SettingsViewModel = viewModel(factory = LocalAppViewModelFactory.current)
    val soundEnabled by settings.soundEnabled.collectAsState()
    val vibrationEnabled by settings.vibrationEnabled.collectAsState()
    val animationEnabled by settings.animationEnabled.collectAsState()
    val haptics = LocalHapticFeedback.current
    // Restarts only when winnerId changes, so the win sound plays once per new winner rather than
    // on every recomposition; soundEnabled is read at the moment the effect starts.
    LaunchedEffect(gameState.winnerId) {
        if (gameState.winnerId != null && soundEnabled) soundManager.play("game_win")
    }
    // A lastRollId of 0 means no roll has happened yet. Every new id plays the sound, even when
    // two consecutive rolls show the same value.
    LaunchedEffect(lastRollId) {
        if (lastRollId != 0L && soundEnabled) soundManager.play("dice_roll")
    }
    // Move / kill audio + haptics for each animated move.
    LaunchedEffect(animatedMove?.id) {
        // Keyed on the move id, not the move, so a new move with identical content still replays;
        // a null move (key null) does nothing.
        val move = animatedMove ?: return@LaunchedEffect
        if (soundEnabled) soundManager.play(if (move.killsOpponent) "token_kill" else "token_move")
        if (vibrationEnabled && move.killsOpponent) {
            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }
    // Only let the user interact on a human turn that is theirs (any human turn in local play).
    val selectableMoves =
        when {
            // AI turns are never tappable; the ViewModel side drives them.
            gameState.currentPlayer.isAI -> emptyList()
            // In online play, another player's turn yields no selectable moves. For example, with
            // localPlayerId "p1" and current player "p2", the board gets an empty list even though
            // possibleMoves may hold entries.
            localPlayerId != null && gameState.currentPlayer.id != localPlayerId -> emptyList()
            else -> possibleMoves
        }

    // Confirm before leaving.
    val exitConfirmState = remember { mutableStateOf(false) }
    // Kept as a State object so the dialog callbacks below can receive it directly, while this
    // delegate gives ordinary read/write access here.
    var showExitConfirm by exitConfirmState
    // The back gesture is only intercepted while exiting is possible and the game is unfinished.
    // It is disabled while the dialog is open, so back then reaches the dialog's dismiss request
    // instead of re-setting the flag.
    if (onExit != null && gameState.winnerId == null) {
        BackHandler(enabled = !showExitConfirm) {
            showExitConfirm = true
        }
    }
    val themePickerState = remember { mutableStateOf(false) }
    var showThemePicker by themePickerState
    var showStats by remember { mutableStateOf(false) }
    val themeViewModel: BoardThemeViewModel = viewModel(factory = LocalAppViewModelFactory.current)
    val boardTheme by themeViewModel.theme.collectAsState()
    val tokenSkinViewModel: TokenSkinViewModel = viewModel(factory = LocalAppViewModelFactory.current)
    val tokenSkin by tokenSkinViewModel.skin.collectAsState()
    val appConfig by
        viewModel<AppConfigViewModel>(factory = LocalAppViewModelFactory.current).config.collectAsState()
    // Precedence: a non-blank backgroundUrl, else a non-blank configured game background, else
    // null. For example, backgroundUrl "" with config "/bg.png" resolves to
    // AppContainer.absoluteUrl("/bg.png"); if both are blank, GameBackground gets null and uses
    // the bundled image.
    val imageUrl = (backgroundUrl?.takeIf { it.isNotBlank() } ?: appConfig.gameBackgroundUrl.takeIf { it.isNotBlank() })
        ?.let { AppContainer.absoluteUrl(it) }
    Box(modifier = Modifier.fillMaxSize()) {
        GameBackground(imageUrl)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 4.dp, top = 12.dp, end = 4.dp, bottom = 12.dp + bottomReserve),
        ) {
            // Reserve a clear strip at the top of the board.
            Spacer(Modifier.height(64.dp))

            // The board: a square sized to the smaller of the available width and height.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.TopCenter,
            ) {
                // On a 360×500 dp area the board becomes 360 dp square, anchored to the top so any
                // spare height sits below it.
                val side = minOf(maxWidth, maxHeight)
                Box(modifier = Modifier.width(side), contentAlignment = Alignment.TopStart) {
                    LudoBoardCanvas(
                        gameState = gameState,
                        possibleMoves = selectableMoves,
                        onTokenTap = onSelectMove,
                        theme = boardTheme,
                        tokenSkin = tokenSkin,
                        showAdventureTiles = showAdventureTiles,
                        eliminatedTokens = eliminatedTokens,
                        animatedMove = if (animationEnabled) animatedMove else null,
                        localPlayerColor = localPlayerId?.let { id -> gameState.players.firstOrNull { it.id == id }?.color },
                    )
                }
            }

            // The dice row follows the board directly, so the board's weight(1f) absorbs all
            // vertical space not taken by the fixed parts below.
            Spacer(Modifier.height(12.dp))

            // The dice belongs to the player whose turn it is — so its colour always matches the
            // player whose panel glows. Local play has no fixed "me", so it simply follows the turn.
            val myTurn =
                if (localPlayerId != null) gameState.currentPlayer.id == localPlayerId
                else !gameState.currentPlayer.isAI
            // Rolling is allowed only on the user's own turn and only in the WAITING_FOR_ROLL
            // phase, so the dice cannot be re-rolled while a move is pending.
            val canRoll = myTurn && gameState.phase == GamePhase.WAITING_FOR_ROLL
            // A name from playerInfo wins; otherwise the per-colour default is used.
            val turnName = playerInfo[gameState.currentPlayer.id]?.name
                ?: defaultNameFor(gameState.currentPlayer)
            // A positive lastRoll overrides the state's dice value, so the last rolled number
            // stays shown even if the state's value differs.
            DiceArea(
                diceValue = if (lastRoll > 0) lastRoll else gameState.diceValue,
                rollId = lastRollId,
                turnColor = gameState.currentPlayer.color,
                // The whole status strip; null once the game has ended.
                turnLabel = when {
                    // Order matters: a finished game hides the strip, an explicit statusMessage
                    // beats the turn text, and the "your turn" prompt appears only when canRoll is
                    // true.
                    gameState.winnerId != null -> null
                    statusMessage != null -> statusMessage
                    canRoll -> "نوبت شماست — تاس بریزید"
                    else -> "نوبت $turnName"
                },
                enabled = canRoll,
                onClick = onRollDice,
            )
            // Fixed gap between the dice strip and the player-card row.
            Spacer(Modifier.height(14.dp))
            // With three or four players the cards switch to compact mode so they fit in one row.
            val small = gameState.players.size > 2
            // Every player gets equal weight so the cards share the available width;
            // in 1v1 crossed swords sit as a small divider between the two cards.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp),
            ) {
                // Cards follow the order of gameState.players; a player missing from playerInfo
                // gets a default-named info object.
                gameState.players.forEachIndexed { i, player ->
                    val info = playerInfo[player.id] ?: PlayerDisplayInfo(name = defaultNameFor(player))
                    // The crossed-swords divider appears only in a two-player game, placed before
                    // the second card so it sits between the two.
                    if (gameState.players.size == 2 && i == 1) {
                        Text("⚔️", fontSize = 20.sp)
                    }
                    // isCurrentTurn compares colours rather than ids, so the highlighted card is
                    // the one whose colour matches the current player.
                    PlayerCard(
                        name = info.name,
                        color = player.color,
                        score = info.score,
                        avatarUri = info.avatarUrl,
                        isCurrentTurn = player.color == gameState.currentPlayer.color,
                        compact = small,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
        // Corner buttons: exit, board theme and live stats, floating over the board.
        Row(
            modifier = Modifier.align(Alignment.TopStart).padding(start = 6.dp, top = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The exit button shows whenever onExit is given, even after a winner exists; only the
            // back gesture is tied to the unfinished game.
            if (onExit != null) {
                FloatingBoardButton(onClick = { showExitConfirm = true }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "خروج", tint = Gold)
                }
            }
            FloatingBoardButton(onClick = { showThemePicker = true }) {
                Icon(Icons.Filled.Palette, contentDescription = "تنظیمات بازی و ظاهر تخته", tint = Gold)
            }
            // Toggles rather than sets, so a second tap hides the stats overlay.
            FloatingBoardButton(onClick = { showStats = !showStats }) {
                Icon(Icons.Filled.QueryStats, contentDescription = "آمار زنده", tint = Gold)
            }
        }
        if (showStats) {
            // The 50 dp top offset places the overlay just below the 38 dp corner buttons and
            // their 6 dp top padding.
            Box(Modifier.align(Alignment.TopStart).padding(start = 6.dp, top = 50.dp)) {
                InGameStatsOverlay(gameState = gameState, playerInfo = playerInfo)
            }
        }
    }
    // The dialogs are composed outside the main Box because AlertDialog opens in its own window.
    if (showThemePicker) {
        AlertDialog(
            onDismissRequest = GameBoardContentGameBoardContentClosure10x1x1(themePickerState),
            confirmButton = {
                TextButton(onClick = GameBoardContentGameBoardContentClosure10x1x1(themePickerState)) { Text("بستن") }
            },
            title = { Text("تنظیمات بازی") },
            text = {
                Column {
                    Text("ظاهر تخته", color = Gold, style = MaterialTheme.typography.labelMedium)
                    // One radio row per BoardTheme entry; the row shown as selected is whichever
                    // equals the theme collected from themeViewModel.
                    BoardTheme.entries.forEach { option ->
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(onClick = GameBoardContentGameBoardContentClosure11x1x1x1(themeViewModel, option))
                                .padding(vertical = 10.dp),
                        ) {
                            // onClick is null so the whole row's clickable handles selection, and
                            // the button only reflects state.
                            RadioButton(selected = option == boardTheme, onClick = null)
                            Text(option.label)
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    Text("طرح مهره", color = Gold, style = MaterialTheme.typography.labelMedium)
                    // Same pattern for token skins, read from tokenSkinViewModel.
                    TokenSkin.entries.forEach { option ->
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(onClick = GameBoardContentGameBoardContentClosure11x1x2x1(tokenSkinViewModel, option))
                                .padding(vertical = 10.dp),
                        ) {
                            RadioButton(selected = option == tokenSkin, onClick = null)
                            Text(option.label)
                        }
                    }
                }
            },
        )
    }
    // Cancel and outside-tap share one handler built on exitConfirmState, while the confirm
    // handler also receives onExit.
    if (showExitConfirm && onExit != null) {
        AlertDialog(
            onDismissRequest = GameBoardContentGameBoardContentClosure14x1x1(exitConfirmState),
            confirmButton = {
                TextButton(onClick = GameBoardContentGameBoardContentClosure13x1x1(onExit, exitConfirmState)) { Text("خروج") }
            },
            dismissButton = {
                TextButton(onClick = GameBoardContentGameBoardContentClosure14x1x1(exitConfirmState)) { Text("ادامه بازی") }
            },
            title = { Text("انصراف از بازی؟") },
            text = {
                Text(
                    if (localPlayerId != null)
                        "با خروج، بازی به نفع حریف تمام می\u200cشود و باخت برای شما ثبت می\u200cگردد."
                    else
                        "با خروج، پیشرفت این بازی از دست می\u200cرود."
                )
            },
        )
    }
}

/** The round, gold-rimmed button used for the corner controls floating over the board. */
@Composable
private fun FloatingBoardButton(
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Clips to a circle before drawing the background and click ripple, so both stay inside the
    // round 38 dp shape.
    Box(
        modifier =
            Modifier.size(38.dp)
                .clip(CircleShape)
                .background(NavyDeepest.copy(alpha = 0.55f))
                .border(1.dp, Gold.copy(alpha = 0.5f), CircleShape)
                .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { content() }
}

/** A full-screen backdrop for the game screen — the configured remote image, or the built-in
 *  bundled one if the remote image isn't available. */
@Composable
private fun GameBackground(remoteUrl: String?) {
    // A null bitmap, whether from a null URL or an image not yet or never loaded, falls back to
    // the bundled bg_game drawable.
    val bitmap = rememberLocalAvatarBitmap(remoteUrl)
    if (bitmap != null) {
        Image(
            bitmap = bitmap,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
    } else {
        Image(
            painter = painterResource(R.drawable.bg_game),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
    }
    // Dark gradient overlay over the backdrop.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        NavyDeepest.copy(alpha = 0.30f),
                        NavyDeepest.copy(alpha = 0.14f),
                        NavyDeepest.copy(alpha = 0.42f),
                    )
                )
            )
    )
}

/**
 * Shows the die face and the status strip. It animates its own displayed value, so the caller only
 * supplies the final value and a roll id to trigger the shuffle.
 */
@Composable
private fun DiceArea(
    diceValue: Int,
    rollId: Long,
    turnColor: PlayerColor,
    /** The full status strip, or null when the game is over. */
    turnLabel: String?,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // Seeded from diceValue only at first composition; afterwards only the effect below changes
    // it.
    var displayed by remember { mutableStateOf(diceValue) }
    var rolling by remember { mutableStateOf(false) }

    // Restarts when either key changes, so a new roll with the same value still animates, and a
    // changed value cancels any shuffle in progress.
    LaunchedEffect(rollId, diceValue) {
        // A value of 0 or below means no roll yet; it is shown directly without animation.
        if (diceValue <= 0) {
            displayed = diceValue
            rolling = false
            return@LaunchedEffect
        }
        rolling = true
        // Seven random faces at 60 ms each give a shuffle of about 420 ms before the real value
        // lands. nextInt(1, 7) yields only 1 to 6.
        repeat(7) {
            displayed = Random.nextInt(1, 7)
            delay(60)
        }
        displayed = diceValue
        rolling = false
    }

    // While rolling, the scale pulses between 1 and 1.12 every 140 ms; when rolling ends, the spec
    // switches to a spring that settles back to 1.
    val scale by animateFloatAsState(
        targetValue = if (rolling) 1.12f else 1f,
        animationSpec = if (rolling) infiniteRepeatable(
            tween(140, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ) else spring(),
        label = "diceShake",
    )

    // The die tile and status dot both take the current player's colour, so they match that
    // player's card.
    val turnTint = colorForPlayer(turnColor)
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A thicker gold border marks the die as rollable, and clicks are blocked during the
        // shuffle even when rolling is enabled.
        Box(
            modifier =
                Modifier.size(92.dp).scale(scale).clip(RoundedCornerShape(24.dp))
                    .background(Brush.verticalGradient(listOf(turnTint, turnTint.copy(alpha = 0.72f))))
                    .border(
                        width = if (enabled) 3.dp else 2.dp,
                        color = if (enabled) Gold else GoldDark.copy(alpha = 0.6f),
                        shape = RoundedCornerShape(24.dp),
                    )
                    .clickable(enabled = enabled && !rolling, onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            DieFace(value = displayed)
        }
        // Fixed gap between the die tile and the status strip.
        Spacer(Modifier.height(8.dp))
        // The strip renders only while `turnLabel` is non-null; the box keeps its minimum height either way.
        Box(modifier = Modifier.fillMaxWidth().heightIn(min = 52.dp), contentAlignment = Alignment.Center) {
            // With a null label nothing is drawn, but the 52 dp minimum height keeps the layout
            // from shifting.
            turnLabel?.let { label ->
                // The label may wrap onto two lines and is ellipsized beyond that.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // A small dot in the current player's colour sits before the label.
                    Box(
                        modifier = Modifier
                            .size(12.dp)
                            .clip(CircleShape)
                            .background(turnTint)
                    )
                    // Up to two lines; longer labels are cut off with an ellipsis.
                    Text(
                        text = label,
                        color = TextOnNavy,
                        style = MaterialTheme.typography.titleMedium,
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}
