/*
 * Composes the single-player game screen. It shows a difficulty picker first, then one of three
 * views: a loading spinner, an error view, or the board with an end-of-game dialog. It collects
 * state from three view models (game UI state, profile, avatar) and recomposes whenever any of
 * them emits. Picking a difficulty stores it locally and calls startGame in the same step, so the
 * board only renders after a game has been requested. Dice rolls and move choices pass from
 * GameBoardContent back into the game view model, and haptics fire on captures and when a winner
 * message appears.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.domain.ai.AiDifficulty
import ir.lanbemex.ludoempire.ui.common.AvatarViewModel
import ir.lanbemex.ludoempire.ui.common.PlayerProfileViewModel

/**
 * All three view models default to instances built by the factory in LocalAppViewModelFactory;
 * onExit serves as the setup cancel, the error back button, the board's exit, and both the confirm
 * and dismiss actions of the end dialog.
 */
@Composable
fun SinglePlayerScreen(
    onExit: () -> Unit,
    viewModel: SinglePlayerGameViewModel = viewModel(factory = LocalAppViewModelFactory.current),
    profileViewModel: PlayerProfileViewModel = viewModel(factory = LocalAppViewModelFactory.current),
    avatarViewModel: AvatarViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    val state by viewModel.uiState.collectAsState()
    val profile by profileViewModel.profile.collectAsState()
    // Avatar URI of the human player.
    val localAvatarUri by avatarViewModel.avatarUri.collectAsState()
    val haptics = LocalHapticFeedback.current
    // Held with remember rather than rememberSaveable, so the choice lasts only while this
    // composable stays in composition; null means the setup step is still showing.
    var selectedDifficulty by remember { mutableStateOf<AiDifficulty?>(null) }

    // User must pick a difficulty before the game screen renders.
    if (selectedDifficulty == null) {
        SinglePlayerSetupScreen(
            onStart = { d ->
                selectedDifficulty = d
                viewModel.startGame(d)
            },
            onCancel = onExit,
        )
        // The early return skips the LaunchedEffect and every branch below, so nothing from the
        // game composes before a difficulty exists.
        return
    }

    // Keyed on winnerMessage, the effect restarts each time that value changes; the null check
    // stops the first composition, or a reset back to null, from vibrating.
    LaunchedEffect(state.winnerMessage) {
        if (state.winnerMessage != null) {
            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }

    when {
        // isStarting is checked first, so the spinner wins even when an error or a game state is
        // also present.
        state.isStarting -> Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) { CircularProgressIndicator() }

        // An error replaces the whole screen only while there is no game state; once a game
        // exists, errors appear inside the end-of-game dialog instead.
        state.errorMessage != null && state.gameState == null -> Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The !! cannot fail here because the branch condition has just checked errorMessage
            // for null.
            Text(state.errorMessage!!)
            Spacer(Modifier.height(16.dp))
            Button(onClick = onExit) { Text("بازگشت") }
        }

        else -> {
            // Falls back to a fixed label when the profile is null or not yet loaded; in that case
            // humanRank stays null as well.
            val humanName = profile?.displayName ?: "شما"
            val humanRank = profile?.rankScore

            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // playerInfo holds a single entry keyed by HUMAN_ID, so this screen supplies
                    // display info only for the human seat.
                    GameBoardContent(
                        gameState = state.gameState,
                        possibleMoves = state.possibleMoves,
                        onRollDice = { viewModel.rollDice() },
                        onSelectMove = { move ->
                            if (move.killsOpponent) {
                                // The capture haptic fires on the tap itself, before selectMove
                                // passes the move to the view model.
                                haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                            }
                            viewModel.selectMove(move)
                        },
                        playerInfo = mapOf(
                            HUMAN_ID to PlayerDisplayInfo(
                                name = humanName,
                                score = humanRank,
                                avatarUrl = localAvatarUri,
                            )
                        ),
                        onExit = onExit,
                        lastRoll = state.lastRoll,
                        statusMessage = state.statusMessage,
                        animatedMove = state.lastMove,
                        lastRollId = state.lastRollId,
                    )

                    val winner = state.winnerMessage
                    if (winner != null) {
                        // The dialog is shown whenever winnerMessage is non-null, and dismissing
                        // it with back or an outside tap also calls onExit, so the finished game
                        // cannot be reopened from here.
                        AlertDialog(
                            onDismissRequest = onExit,
                            confirmButton = {
                                TextButton(onClick = onExit) { Text("بازگشت به منو") }
                            },
                            title = { Text("پایان بازی") },
                            text = {
                                Column {
                                    Text(winner)
                                    // A null or zero delta shows no line; a positive value gets an
                                    // explicit plus (25 becomes +25), while a negative one such as
                                    // -10 already carries its sign.
                                    state.coinDelta?.let { delta ->
                                        if (delta != 0) {
                                            Spacer(Modifier.height(8.dp))
                                            Text(
                                                if (delta > 0) "🪙 +$delta سکه"
                                                else "🪙 $delta سکه"
                                            )
                                        }
                                    }
                                    // Only the presence of an achievement matters; none of its
                                    // content is displayed.
                                    state.newlyUnlockedAchievement?.let {
                                        Spacer(Modifier.height(8.dp))
                                        Text("🏆 دستاورد جدید باز شد!")
                                    }
                                    // Errors reaching this point are ones raised while a game
                                    // state exists, and they are drawn in the theme's error
                                    // colour.
                                    state.errorMessage?.let { err ->
                                        Spacer(Modifier.height(8.dp))
                                        Text(
                                            err,
                                            color = MaterialTheme.colorScheme.error,
                                        )
                                    }
                                }
                            },
                        )
                    }
                }

                // Win confetti overlay — only when human won.
                if (state.winnerMessage?.contains("بردید") == true) {
                    // Drawn after the Column inside the same Box, so it stacks above the board;
                    // the win check is a substring match on winnerMessage.
                    ConfettiOverlay(
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }
        }
    }
}
