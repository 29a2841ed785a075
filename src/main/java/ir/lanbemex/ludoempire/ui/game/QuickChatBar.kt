/*
 * Shows a quick-chat control for the game screen: a round toggle button, an emoji panel that opens
 * above it, and a strip above that where the latest chat event pops in and fades away.
 * QuickChatBar keeps the panel's open flag and passes chip picks on to onSend. The incoming event
 * is drawn by QuickChatPop, which calls onEventConsumed once its animation finishes so the caller
 * can clear the event. The panel closes itself four seconds after each opening, and the toggle
 * button can close it sooner.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.GoldBright
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.NavyLight
import ir.lanbemex.ludoempire.ui.theme.PlayerRed
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy

import kotlinx.coroutines.delay

/**
 * Toggle FAB + inline emoji panel; quick chat pops appear in a strip above them.
 */
@Composable
fun QuickChatBar(
    onSend: (messageId: Int) -> Unit,
    event: QuickChatUiEvent?,
    onEventConsumed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The MutableState object is kept apart from the delegated panelOpen so that the state holder
    // itself, not a snapshot Boolean, can be handed to the onPick builder below.
    val panelState = remember { mutableStateOf(false) }
    var panelOpen by panelState

    // Auto close panel after 4 seconds
    LaunchedEffect(panelOpen) {
        // The effect is keyed on panelOpen, so closing the panel cancels any pending delay and
        // each reopening starts a fresh four-second timer; picking chips does not change the key
        // and so does not extend the timer.
        if (panelOpen) {
            delay(4000)
            panelOpen = false
        }
    }

    // Children stack top to bottom as pop strip, panel, spacer, button, so the panel grows upward
    // from the button and the pop always sits above both.
    Column(modifier = modifier) {
        // Pop strip above the panel
        QuickChatPop(event = event, onFinished = onEventConsumed)

        // Entering fades over 120 ms and slides over 160 ms; leaving is slightly faster, at 100 ms
        // and 120 ms.
        AnimatedVisibility(
            visible = panelOpen,
            enter = fadeIn(tween(120)) + slideInVertically(
                initialOffsetY = QuickChatBarQuickChatBarClosure2x1,
                animationSpec = tween(160),
            ),
            exit = fadeOut(tween(100)) + slideOutVertically(
                targetOffsetY = QuickChatBarQuickChatBarClosure2x2,
                animationSpec = tween(120),
            ),
        ) {
            // onPick is built from onSend and panelState rather than written inline here.
            EmojiPanel(
                onPick = QuickChatBarQuickChatBarClosure2x3x1x1(onSend, panelState),
            )
        }

        Spacer(Modifier.height(6.dp))
        // A click flips the flag either way; setting it to false also cancels the auto-close
        // effect above.
        ChatFab(
            open = panelOpen,
            onClick = { panelOpen = !panelOpen },
        )
    }
}

@Composable
private fun ChatFab(open: Boolean, onClick: () -> Unit) {
    // The same interaction source is handed to clickable, so its pressed state drives the 0.88
    // shrink, which stands in for the ripple that indication = null turns off.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    Box(
        modifier = Modifier
            .size(46.dp)
            .scale(if (pressed) 0.88f else 1f)
            .clip(CircleShape)
            .background(Brush.verticalGradient(listOf(NavyLight, NavyDeepest)))
            .border(
                width = 1.5.dp,
                color = if (open) GoldBright else Gold.copy(alpha = 0.6f),
                shape = CircleShape,
            )
            .clickable(interactionSource = interaction, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The glyph and its size switch with open, so the button reads as a close control while
        // the panel is showing.
        Text(
            text = if (open) "✕" else "💬",
            color = TextOnNavy,
            fontSize = if (open) 16.sp else 20.sp,
        )
    }
}

@Composable
private fun EmojiPanel(onPick: (Int) -> Unit) {
    Column(
        modifier = Modifier
            .widthIn(max = 320.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(NavyDeepest.copy(alpha = 0.94f))
            .border(1.dp, Gold.copy(alpha = 0.4f), RoundedCornerShape(16.dp))
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Messages are laid out four per row in list order, so ten messages give rows of 4, 4 and
        // 2, and the last row is left short rather than padded; the panel width is capped at 320
        // dp.
        QUICK_MESSAGES.chunked(4).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                row.forEach { message ->
                    EmojiChip(
                        message = message,
                        onClick = { onPick(message.id) },
                    )
                }
            }
        }
    }
}

@Composable
private fun EmojiChip(message: QuickMessage, onClick: () -> Unit) {
    // Press feedback works as in ChatFab, with a 0.92 shrink and a border that brightens from 0.35
    // to 0.9 alpha while pressed.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    Row(
        modifier = Modifier
            .scale(if (pressed) 0.92f else 1f)
            .clip(RoundedCornerShape(14.dp))
            .background(
                Brush.verticalGradient(
                    listOf(NavyLight.copy(alpha = 0.9f), NavyDeepest.copy(alpha = 0.9f)),
                ),
            )
            .border(
                1.dp,
                Gold.copy(alpha = if (pressed) 0.9f else 0.35f),
                RoundedCornerShape(14.dp),
            )
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(message.emoji, fontSize = 16.sp)
        Spacer(Modifier.width(5.dp))
        Text(
            text = message.label,
            color = TextOnNavy,
            fontSize = 10.sp,
            maxLines = 1,
        )
    }
}

@Composable
private fun QuickChatPop(
    event: QuickChatUiEvent?,
    onFinished: () -> Unit,
) {
    // The box keeps a fixed 58 dp height even when empty, so the panel and button below do not
    // jump when pops appear or go.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(58.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        if (event == null) return@Box
        // An id that quickMessageById cannot resolve leaves the box empty and starts no animation.
        val message = quickMessageById(event.messageId) ?: return@Box
        // Both Animatables are keyed on eventId, so each new event starts again from scale 0.3 and
        // exit 0, while recompositions for the same event keep their progress.
        val scale = remember(event.eventId) { Animatable(0.3f) }
        // 0 = fully shown, 1 = moved up and faded out
        val exit = remember(event.eventId) { Animatable(0f) }

        // The sequence runs 180 ms of overshoot to 1.15, 120 ms of settling to 1, a 1200 ms hold
        // and a 420 ms exit, which is 1920 ms in all; a new eventId cancels this coroutine, so a
        // replaced event never reaches its onFinished call.
        LaunchedEffect(event.eventId) {
            scale.animateTo(1.15f, animationSpec = tween(180, easing = LinearOutSlowInEasing))
            scale.animateTo(1f, animationSpec = tween(120))
            delay(1200)
            // exit moves the chip up and fades it together; at exit 0.5 it is offset by -12 dp
            // with alpha 0.5, and at 1 it is offset by -24 dp and fully transparent.
            exit.animateTo(1f, animationSpec = tween(420, easing = FastOutSlowInEasing))
            // This runs only after the exit animation ends, so the caller clears the event only
            // once the chip can no longer be seen.
            onFinished()
        }

        // fromMe chooses gold for the local player and red for the other side, and this one colour
        // tints the gradient, the border and the sender label.
        val accent = if (event.fromMe) Gold else PlayerRed
        Row(
            modifier = Modifier
                .offset(y = (exit.value * -24f).dp)
                .scale(scale.value)
                .alpha(1f - exit.value)
                .clip(RoundedCornerShape(20.dp))
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            accent.copy(alpha = 0.35f),
                            NavyDeepest.copy(alpha = 0.9f),
                        ),
                    ),
                )
                .border(1.5.dp, accent.copy(alpha = 0.8f), RoundedCornerShape(20.dp))
                .padding(horizontal = 12.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(message.emoji, fontSize = 26.sp)
            Spacer(Modifier.width(8.dp))
            Column {
                // The sender caption switches on fromMe in the same way as the accent colour.
                Text(
                    text = if (event.fromMe) "شما" else "حریف",
                    color = accent,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = message.label,
                    color = TextOnNavy,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
            }
        }
    }
}
