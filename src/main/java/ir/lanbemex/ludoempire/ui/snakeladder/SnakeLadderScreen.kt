/*
 * Runs the Snakes & Ladders game screen in Compose, driven by the uiState flow of
 * SnakeLadderViewModel. While that state has no game, a setup form builds a list of
 * SnakeLadderSeat values and passes it to startGame. Once a game exists, the screen draws seat
 * chips, the board canvas, the dice button, a status line and a win dialog from the same state.
 * Taps on the dice call rollDice. Each new resultId acts as the signal for a fresh roll: it
 * triggers the sound and vibration effect, the board animation value and the dice face animation.
 */
package ir.lanbemex.ludoempire.ui.snakeladder

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.domain.model.PlayerColor
import ir.lanbemex.ludoempire.domain.model.SnakeLadderPlayer
import ir.lanbemex.ludoempire.ui.common.DieFace
import ir.lanbemex.ludoempire.ui.common.colorForPlayer
import ir.lanbemex.ludoempire.ui.common.toPersianDigits
import ir.lanbemex.ludoempire.ui.game.SoundManager
import ir.lanbemex.ludoempire.ui.settings.SettingsViewModel
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy
import kotlinx.coroutines.delay
import kotlin.random.Random

/**
 * The Snakes & Ladders screen. Shows the seat setup until a game is started, then the
 * board, the dice button and the status line.
 */
@Composable
fun SnakeLadderScreen(
    onExit: () -> Unit,
    viewModel: SnakeLadderViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    // The whole screen recomposes from this one collected value; a null gameState is the only
    // thing that selects the setup form.
    val ui by viewModel.uiState.collectAsState()
    val state = ui.gameState
    if (state == null) {
        SnakeLadderSetup(
            onStart = { seats ->
                viewModel.startGame(seats)
            },
            onCancel = onExit,
        )
        // Returning here means the sound manager, settings view model and haptic lookups below are
        // composed only once a game exists.
        return
    }

    val context = LocalContext.current
    // remember keeps a single SoundManager for as long as this game view stays in the composition,
    // so the preload below is not repeated on each recomposition.
    val soundManager = remember { SoundManager(context) }
    // Keyed on Unit, so it runs once when the game view enters the composition and preloads the
    // four sound keys used by the roll feedback below.
    DisposableEffect(Unit) {
        soundManager.preload(listOf("dice_roll", "token_move", "token_kill", "game_win"))
        // A DisposableEffect block must end with a DisposableEffectResult, so the value returned
        // here is what Compose runs when this effect leaves the composition.
        SnakeLadderScreenSnakeLadderScreenInvokeInlinedOnDisposeClosure3x1(soundManager)
    }
    val settingsVm: SettingsViewModel =
        viewModel(factory = LocalAppViewModelFactory.current)
    val soundEnabled by settingsVm.soundEnabled.collectAsState()
    val vibrationEnabled by settingsVm.vibrationEnabled.collectAsState()
    val haptic = LocalHapticFeedback.current

    // Roll feedback: the dice sound, then one extra sound for a snake, a ladder or a
    // finishing roll; a snake bite also vibrates when vibration is enabled.
    LaunchedEffect(ui.resultId) {
        // The effect is keyed on resultId, so it fires once per new roll rather than on every
        // recomposition, and it does nothing while there is no result yet.
        val res = ui.lastResult ?: return@LaunchedEffect
        if (soundEnabled) soundManager.play("dice_roll")
        // The branches are checked in order and only the first match plays. For example, a roll
        // with usedLadder and finishesGame both true plays only "token_move", not "game_win".
        when {
            res.usedSnake -> {
                if (soundEnabled) soundManager.play("token_kill")
                if (vibrationEnabled) {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                }
            }
            res.usedLadder -> if (soundEnabled) soundManager.play("token_move")
            res.finishesGame -> if (soundEnabled) soundManager.play("game_win")
        }
    }

    // Live game — render the board + dice + status.
    val anim = ui.lastResult?.let { SnakeLadderAnimatedMove(ui.resultId, it) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NavyDeepest)
            .padding(horizontal = 14.dp)
            .padding(top = 14.dp, bottom = 90.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Top bar: exit button and title.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = onExit) { Text("انصراف") }
            Text(
                "مار و پله 🐍",
                color = Gold,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )
            // Fills the third slot of the SpaceBetween row, opposite the exit button.
            Spacer(Modifier.width(64.dp))
        }

        Spacer(Modifier.height(8.dp))

        // Seat chips (positions + current turn marker), scrollable when they don't fit.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            state.players.forEach { player ->
                SeatStatusChip(
                    player = player,
                    isCurrentTurn = player.id == state.currentPlayer.id && state.winnerId == null,
                )
            }
        }

        Spacer(Modifier.height(10.dp))

        SnakeLadderBoardCanvas(
            state.board,
            state.players,
            anim,
            Modifier.fillMaxWidth(),
        )

        Spacer(Modifier.height(12.dp))

        // Dice + roll button (only enabled when it's a human's turn and no win).
        val isHumanTurn = !state.currentPlayer.isAI && state.winnerId == null
        SnakeLadderDiceButton(
            diceValue = state.diceValue,
            rollId = ui.resultId,
            turnColor = state.currentPlayer.color,
            enabled = isHumanTurn,
            onClick = { viewModel.rollDice() },
        )

        // Status / move description.
        val msg = ui.statusMessage
        // A status message from the view model takes priority; the "whose turn" text appears only
        // when there is no message and an AI is to move in an unfinished game.
        if (msg != null) {
            Spacer(Modifier.height(6.dp))
            Text(
                msg,
                fontSize = 13.sp,
                color = Gold,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
        } else if (state.currentPlayer.isAI && state.winnerId == null) {
            Spacer(Modifier.height(6.dp))
            val name = defaultNameFor(state.currentPlayer)
            Text(
                "نوبت $name است...",
                fontSize = 13.sp,
                color = TextOnNavy.copy(alpha = 0.7f),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
        }
    }

    // Win dialog.
    state.winnerId?.let { wid ->
        val winner = state.players.firstOrNull { it.id == wid }
        // If no player matches winnerId, the raw id itself is shown as the winner's name.
        val displayName = winner?.let { defaultNameFor(it) } ?: wid
        // Dismissing the dialog and pressing its button both leave through onExit; the dialog has
        // no path back into the game.
        AlertDialog(
            onDismissRequest = onExit,
            confirmButton = {
                TextButton(onClick = onExit) { Text("بازگشت") }
            },
            title = { Text("بازی تمام شد! 🎉") },
            text = { Text("برنده: $displayName 🏆") },
        )
    }
}

/**
 * Every AI seat gets the same label whatever its colour, so two bots cannot be told apart here;
 * human seats are named by colour, and the when covers all four PlayerColor values.
 */
private fun defaultNameFor(player: SnakeLadderPlayer): String =
    if (player.isAI) "هوش مصنوعی" else when (player.color) {
        PlayerColor.RED -> "بازیکن قرمز"
        PlayerColor.GREEN -> "بازیکن سبز"
        PlayerColor.YELLOW -> "بازیکن زرد"
        PlayerColor.BLUE -> "بازیکن آبی"
    }

/**
 * Draws one seat as a compact pill: a colour dot, then either a trophy at position 100 or
 * "position/100". For example, position 37 renders as 37/100 after toPersianDigits. A robot mark
 * is added for AI seats, and the current turn gets a gold fill and a thicker gold border.
 */
@Composable
private fun SeatStatusChip(
    player: SnakeLadderPlayer,
    isCurrentTurn: Boolean,
) {
    val dotColor = colorForPlayer(player.color)
    val shape = RoundedCornerShape(12.dp)
    Row(
        modifier = Modifier
            .clip(shape)
            .background(if (isCurrentTurn) Gold.copy(alpha = 0.18f) else TextOnNavy.copy(alpha = 0.06f))
            .border(
                width = if (isCurrentTurn) 2.dp else 1.dp,
                color = if (isCurrentTurn) Gold else TextOnNavy.copy(alpha = 0.15f),
                shape = shape,
            )
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(10.dp)
                .clip(CircleShape)
                .background(dotColor),
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = if (player.position == 100) "🏆" else "${player.position.toPersianDigits()}/${100.toPersianDigits()}",
            color = TextOnNavy,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
        if (player.isAI) {
            Spacer(Modifier.width(4.dp))
            Text("🤖", fontSize = 12.sp)
        }
    }
}

/**
 * Shows the die for the current turn, tinted with that seat's colour. Tapping calls onClick only
 * when enabled is true and no roll animation is running.
 */
@Composable
private fun SnakeLadderDiceButton(
    diceValue: Int,
    rollId: Long,
    turnColor: PlayerColor,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // After each roll the face shows random values every 60 ms for 360 ms, then settles
    // on the rolled value; the die pulses while it rolls.
    var localFace by remember { mutableStateOf(diceValue) }
    var isRolling by remember { mutableStateOf(false) }

    LaunchedEffect(rollId) {
        // A rollId of 0 means no roll has happened yet, so the face is set to 0 and no animation
        // runs.
        if (rollId == 0L) {
            localFace = 0
            return@LaunchedEffect
        }
        isRolling = true
        var t = 0
        // The loop steps t through 0, 60, 120, 180, 240 and 300, so it shows six random faces from
        // 1 to 6 (the upper bound of nextInt is exclusive), about 360 ms in total.
        while (t < 360) {
            localFace = Random.nextInt(1, 7)
            delay(60L)
            t += 60
        }
        // Settles on the diceValue captured when this effect started for the current rollId.
        localFace = diceValue
        isRolling = false
    }

    // While rolling, the scale oscillates toward 1.1 and back every 130 ms. When rolling stops,
    // the target returns to 1 and a spring brings the die back to rest.
    val shakeScale by animateFloatAsState(
        targetValue = if (isRolling) 1.1f else 1f,
        animationSpec = if (isRolling) {
            infiniteRepeatable(
                animation = tween(130, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse,
            )
        } else {
            spring()
        },
        label = "snakeLadderDiceShake",
    )

    val turnBg = colorForPlayer(turnColor)
    val shape = RoundedCornerShape(22.dp)
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(84.dp)
                .scale(shakeScale)
                .clip(shape)
                .background(
                    Brush.verticalGradient(
                        listOf(turnBg, turnBg.copy(alpha = 0.72f)),
                    ),
                )
                .border(
                    width = if (enabled) 3.dp else 2.dp,
                    color = if (enabled) Gold else Gold.copy(alpha = 0.5f),
                    shape = shape,
                )
                .clickable(enabled = enabled && !isRolling, onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            DieFace(localFace, 56.dp)
        }
        // The prompt under the die is shown only when a human may roll.
        if (enabled) {
            Spacer(Modifier.height(6.dp))
            Text(
                "نوبت شماست — تاس بریزید",
                fontSize = 13.sp,
                color = TextOnNavy,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Lets the user pick 2 to 4 players and mark each seat as human or bot, then passes the resulting
 * seat list to onStart. The start button stays disabled until at least one seat is human.
 */
@Composable
private fun SnakeLadderSetup(
    onStart: (List<SnakeLadderSeat>) -> Unit,
    onCancel: () -> Unit,
) {
    var playerCount by remember { mutableStateOf(2) }
    val allColors = listOf(PlayerColor.RED, PlayerColor.GREEN, PlayerColor.YELLOW, PlayerColor.BLUE)
    // Four toggles are always kept, one per colour, so lowering and raising the player count keeps
    // earlier choices. By default seat 0 is human and the rest are bots.
    var botToggles by remember { mutableStateOf(listOf(false, true, true, true)) }

    // Seats always take the first colours in fixed order. For example, a count of 3 gives RED,
    // GREEN and YELLOW.
    val colorsForCount = allColors.take(playerCount)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NavyDeepest)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp)
            .padding(top = 24.dp, bottom = 120.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "مار و پله 🐍",
            color = TextOnNavy,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            "گوشی را بین بازیکن‌ها دست‌به‌دست کنید. جای خالی را می‌توانید به بات بدهید.",
            color = TextOnNavy.copy(alpha = 0.7f),
        )

        Spacer(Modifier.height(24.dp))

        Text("تعداد بازیکن", color = TextOnNavy, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(10.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            listOf(2, 3, 4).forEach { n ->
                val sel = playerCount == n
                val countShape = RoundedCornerShape(12.dp)
                // weight(1f) gives the three count buttons equal widths across the row.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(countShape)
                        .background(if (sel) Gold.copy(alpha = 0.2f) else TextOnNavy.copy(alpha = 0.06f))
                        .border(
                            width = if (sel) 2.dp else 1.dp,
                            color = if (sel) Gold else TextOnNavy.copy(alpha = 0.2f),
                            shape = countShape,
                        )
                        .clickable { playerCount = n }
                        .padding(vertical = 14.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("${n.toPersianDigits()} نفر", color = TextOnNavy, fontWeight = FontWeight.Bold)
                }
            }
        }

        Spacer(Modifier.height(24.dp))

        Text("هر صندلی را مشخص کنید", color = TextOnNavy, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(10.dp))

        // Each toggle copies the list and assigns a new one, so the state value changes and the
        // seat rows recompose.
        colorsForCount.forEachIndexed { index, color ->
            val isBot = botToggles[index]
            SeatRow(
                color = color,
                isBot = isBot,
                onToggle = {
                    val newList = botToggles.toMutableList()
                    newList[index] = !newList[index]
                    botToggles = newList
                },
            )
            Spacer(Modifier.height(8.dp))
        }

        // Only the first playerCount toggles are used; hidden seats do not affect the seat list or
        // the human check.
        val seats = colorsForCount.mapIndexed { index, color ->
            SnakeLadderSeat(color = color, isBot = botToggles[index])
        }
        // With 2 players where both seats are bots, hasHuman is false, so the warning appears and
        // the start button is disabled.
        val hasHuman = seats.any { !it.isBot }

        Spacer(Modifier.height(20.dp))
        if (!hasHuman) {
            Text(
                "حداقل یک صندلی باید آدم باشد.",
                color = Gold,
                fontSize = 13.sp,
            )
            Spacer(Modifier.height(8.dp))
        }

        Button(
            onClick = { onStart(seats) },
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            enabled = hasHuman,
            colors = ButtonDefaults.buttonColors(
                containerColor = Gold,
                contentColor = NavyDeepest,
            ),
        ) { Text("شروع بازی", fontWeight = FontWeight.Bold, fontSize = 16.sp) }

        Spacer(Modifier.height(10.dp))
        TextButton(onClick = onCancel, modifier = Modifier.fillMaxWidth()) { Text("انصراف") }
    }
}

/**
 * Draws one setup seat with its colour dot, colour name, role label and switch.
 */
@Composable
private fun SeatRow(color: PlayerColor, isBot: Boolean, onToggle: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(TextOnNavy.copy(alpha = 0.06f))
            .clickable(onClick = onToggle)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(26.dp)
                .clip(CircleShape)
                .background(colorForPlayer(color))
                .border(1.dp, Gold.copy(alpha = 0.6f), CircleShape),
        )
        Spacer(Modifier.width(12.dp))
        Text(persianNameOf(color), modifier = Modifier.weight(1f), color = TextOnNavy)
        Text(
            if (isBot) "🤖 بات" else "👤 بازیکن",
            color = if (isBot) Gold else TextOnNavy,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.width(10.dp))
        // Tapping the row and flipping the switch both call onToggle; the switch's new value is
        // ignored, and the seat simply flips.
        Switch(checked = isBot, onCheckedChange = { onToggle() })
    }
}

/**
 * Maps each of the four colours to its Persian name for the setup seat rows.
 */
private fun persianNameOf(color: PlayerColor): String = when (color) {
    PlayerColor.RED -> "قرمز"
    PlayerColor.GREEN -> "سبز"
    PlayerColor.YELLOW -> "زرد"
    PlayerColor.BLUE -> "آبی"
}
