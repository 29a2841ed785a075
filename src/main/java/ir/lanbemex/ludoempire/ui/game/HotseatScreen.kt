/*
 * Lets players set up and play a local pass-and-play game, with any seat optionally given to a
 * bot. HotseatScreen reads the view model's uiState: while it has no game state, HotseatSetup is
 * shown, and once a game state exists the shared board takes over. HotseatSetup keeps the seat
 * count, the chosen opposite pair and a bot flag per seating position in local remembered state.
 * It turns them into a list of HotseatSeat and passes that list to startGame. SeatRow draws one
 * seat's toggle, and persianNameOf supplies the color labels used by both.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.domain.model.PlayerColor
import ir.lanbemex.ludoempire.domain.model.Seating
import ir.lanbemex.ludoempire.ui.common.colorForPlayer
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy

/**
 * Whether gameState is null is the only thing that decides between setup and board. The default
 * viewModel argument is built through LocalAppViewModelFactory, so callers normally pass just
 * onExit.
 */
@Composable
fun HotseatScreen(
    onExit: () -> Unit,
    viewModel: HotseatGameViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    val ui by viewModel.uiState.collectAsState()
    val game = ui.gameState

    // The early return keeps the board and winner dialog out of composition entirely while no game
    // exists.
    if (game == null) {
        HotseatSetup(
            onStart = { seats -> viewModel.startGame(seats) },
            onCancel = onExit,
        )
        return
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // rollDice and selectMove are passed as function references, so board input goes straight
        // to the view model; the other arguments are copied unchanged from the current ui
        // snapshot.
        GameBoardContent(
            gameState = game,
            possibleMoves = ui.possibleMoves,
            onRollDice = viewModel::rollDice,
            onSelectMove = viewModel::selectMove,
            onExit = onExit,
            lastRoll = ui.lastRoll,
            statusMessage = ui.statusMessage,
            animatedMove = ui.lastMove,
            lastRollId = ui.lastRollId,
        )

        // --- Game-over dialog ---
        game.winnerId?.let { winnerId ->
            val winnerName = game.players.find { it.id == winnerId }
                ?.let { defaultNameFor(it) } ?: winnerId
            // If no player matches winnerId, the dialog shows the raw id instead of a name. Both
            // dismissing the dialog and its button call onExit, so the game can only be left, not
            // resumed, once it is won.
            AlertDialog(
                onDismissRequest = onExit,
                confirmButton = { TextButton(onClick = onExit) { Text("بستن") } },
                title = { Text("پایان بازی 🏆") },
                text = { Text("برنده: $winnerName 🎉") },
            )
        }
    }
}

// --- Pre-game setup: seat-launcher (player vs bot) ---

@Composable
private fun HotseatSetup(
    onStart: (List<HotseatSeat>) -> Unit,
    onCancel: () -> Unit,
) {
    // The screen starts at two players, which is also the case that shows the opposite-pair
    // picker.
    var seatCount by remember { mutableStateOf(2) }
    // There are always four flags, one per possible seat, and they are indexed by position rather
    // than by color. Flags therefore survive changes to seatCount. With the defaults, three seats
    // give seat 0 a human and seats 1 and 2 bots.
    var botFlags by remember { mutableStateOf(listOf(false, true, true, true)) } // indexed by seating position
    // This is an index into Seating.OPPOSITE_PAIRS. It is kept while three or four players are
    // selected, so switching back to two restores the earlier pair.
    var pairIndex by remember { mutableStateOf(0) } // which opposite pair, when 2 players

    // Colors in seating order: 2 players → the chosen opposite pair; else the default seating.
    val seatingColors = if (seatCount == 2) {
        // With two players, seat 0 takes the pair's first color and seat 1 its second.
        val pair = Seating.OPPOSITE_PAIRS[pairIndex]
        listOf(pair.first, pair.second)
    } else {
        Seating.defaultFor(seatCount)
    }

    // The 120dp bottom padding leaves room below the cancel button when the column is scrolled to
    // its end.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NavyDeepest)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp)
            .padding(top = 24.dp, bottom = 120.dp),
    ) {
        Text("بازی محلی", color = TextOnNavy, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        Text(
            "گوشی را بین بازیکن\u200cها دست\u200cبه\u200cدست کنید. جای خالی را می\u200cتوانید به بات بدهید.",
            color = TextOnNavy.copy(alpha = 0.7f),
        )

        Spacer(Modifier.height(24.dp))
        Text("تعداد بازیکن", color = TextOnNavy, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(10.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Only 2, 3 or 4 players can be chosen; tapping a box just sets seatCount, and
            // seatingColors and the seat rows follow on recomposition.
            listOf(2, 3, 4).forEach { count ->
                val selected = seatCount == count
                Box(
                    Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (selected) Gold.copy(alpha = 0.2f) else TextOnNavy.copy(alpha = 0.06f))
                        .border(if (selected) 2.dp else 1.dp, if (selected) Gold else TextOnNavy.copy(alpha = 0.2f), RoundedCornerShape(12.dp))
                        .clickable { seatCount = count }
                        .padding(vertical = 14.dp),
                    contentAlignment = Alignment.Center,
                ) { Text("$count نفر", color = TextOnNavy, fontWeight = FontWeight.Bold) }
            }
        }

        // 2-player opposite-pair picker
        if (seatCount == 2) {
            Spacer(Modifier.height(24.dp))
            Text("رنگ\u200cها (روبه\u200cرو)", color = TextOnNavy, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(10.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // One box is shown per entry in OPPOSITE_PAIRS, labelled with both colors' names;
                // the tapped box's index becomes pairIndex.
                Seating.OPPOSITE_PAIRS.forEachIndexed { index, pair ->
                    val selected = pairIndex == index
                    Box(
                        Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (selected) Gold.copy(alpha = 0.2f) else TextOnNavy.copy(alpha = 0.06f))
                            .border(if (selected) 2.dp else 1.dp, if (selected) Gold else TextOnNavy.copy(alpha = 0.2f), RoundedCornerShape(12.dp))
                            .clickable { pairIndex = index }
                            .padding(vertical = 14.dp),
                        contentAlignment = Alignment.Center,
                    ) { Text("${persianNameOf(pair.first)} و ${persianNameOf(pair.second)}", color = TextOnNavy, fontWeight = FontWeight.Bold) }
                }
            }
        }

        Spacer(Modifier.height(24.dp))
        Text("هر صندلی را مشخص کنید", color = TextOnNavy, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(10.dp))
        // The toggle copies the list and assigns a new one. mutableStateOf only notices a new
        // reference, so editing the list in place would not recompose.
        seatingColors.forEachIndexed { index, color ->
            SeatRow(
                color = color,
                isBot = botFlags[index],
                onToggle = {
                    val updated = botFlags.toMutableList()
                    updated[index] = !updated[index]
                    botFlags = updated
                },
            )
            Spacer(Modifier.height(8.dp))
        }

        // This is rebuilt on every recomposition, so seat i always pairs the current
        // seatingColors[i] with botFlags[i]. Flags past seatCount are simply not used.
        val seats = seatingColors.mapIndexed { index, color -> HotseatSeat(color, botFlags[index]) }
        // With the default flags, bots are only set on seats 1 to 3. Seat 0 must be turned into a
        // bot before this becomes true.
        val noHuman = seats.all { it.isBot }

        Spacer(Modifier.height(20.dp))
        if (noHuman) {
            Text("حداقل یک صندلی باید آدم باشد.", color = Gold, fontSize = 13.sp)
            Spacer(Modifier.height(8.dp))
        }
        // onStart receives the seats list captured during this composition, and the button is
        // disabled when every seat is a bot.
        Button(
            onClick = { onStart(seats) },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = !noHuman,
            colors = ButtonDefaults.buttonColors(containerColor = Gold, contentColor = NavyDeepest),
        ) { Text("شروع بازی", fontWeight = FontWeight.Bold) }
        Spacer(Modifier.height(10.dp))
        TextButton(onClick = onCancel, modifier = Modifier.fillMaxWidth()) { Text("انصراف") }
    }
}

/**
 * Tapping anywhere on the row and flipping the switch both call onToggle. The parent owns isBot,
 * so this row holds no state of its own.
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
        // This circle is a swatch in the seat's board color, taken from colorForPlayer.
        Box(
            Modifier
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
        // The Boolean the switch reports is ignored, and onToggle just flips the stored flag, so
        // the two stay in step as long as the parent flips it.
        Switch(checked = isBot, onCheckedChange = { onToggle() })
    }
}

/**
 * The when has no else branch, so adding a PlayerColor value without a name here fails to compile.
 */
private fun persianNameOf(color: PlayerColor): String = when (color) {
    PlayerColor.RED -> "قرمز"
    PlayerColor.GREEN -> "سبز"
    PlayerColor.YELLOW -> "زرد"
    PlayerColor.BLUE -> "آبی"
}
