/*
 * Draws the card-mode overlay on a multiplayer board: the local hand, a small stack showing how
 * many cards the opponent holds, an oracle hint popup, a short reveal of the card just played, and
 * a skip-turn button. CardModeLayer stacks these pieces in one Box and decides which cards can be
 * played. It passes a card id to onPlayCard, adding the opponent's id only for cards aimed at the
 * opponent. The hint and the reveal stay on screen until their consumed callbacks run, so the
 * caller is expected to pass null afterwards. Card art and names come from the two when-mappings
 * over CardType.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.domain.model.GamePhase
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.GoldBright
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.NavyLight
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy
import kotlinx.coroutines.delay

/**
 * As an exhaustive when expression, this stops compiling if CardType gains a value without a
 * drawable. cardName below works the same way.
 */
private fun cardImage(type: CardType): Int = when (type) {
    CardType.REROLL -> R.drawable.card_reroll
    CardType.ORACLE -> R.drawable.card_oracle
    CardType.THIEF -> R.drawable.card_thief
    CardType.CURSE -> R.drawable.card_curse
    CardType.JOKER -> R.drawable.card_joker
}

/**
 * The same text serves as the card's label and as its image contentDescription.
 */
private fun cardName(type: CardType): String = when (type) {
    CardType.REROLL -> "تاس دوباره"
    CardType.ORACLE -> "پیشگو"
    CardType.THIEF -> "دزد"
    CardType.CURSE -> "نفرین"
    CardType.JOKER -> "جوکر"
}

/** کارت‌هایی که روی حریف بازی می‌شوند. */
private fun targetsOpponent(type: CardType) = type == CardType.THIEF || type == CardType.CURSE

/**
 * لایهٔ حالت کارت روی برد: دست من، دستهٔ کارت حریف، راهنمای پیشگو،
 * نمایش کارتِ تازه بازی‌شده و دکمهٔ رد کردن نوبت.
 */
@Composable
internal fun CardModeLayer(
    myHand: List<CardInstance>,
    opponentCardCount: Int,
    opponentUserId: String?,
    myTurn: Boolean,
    gamePhase: GamePhase?,
    oracleHint: String?,
    onOracleHintConsumed: () -> Unit,
    lastCardPlayed: CardPlayedEvent?,
    onLastCardPlayedConsumed: () -> Unit,
    onPlayCard: (cardId: String, targetUserId: String?) -> Unit,
    canSkip: Boolean,
    onSkipTurn: () -> Unit,
) {
    // Later children of the Box draw on top: the hint covers the hand, and the reveal covers the
    // hint.
    Box(modifier = Modifier.fillMaxSize()) {
        OpponentMiniStack(opponentCardCount, Modifier.align(Alignment.TopEnd).padding(12.dp))
        // A card is playable only on my turn and while it is not cursed. REROLL additionally needs
        // the MOVING phase, so it is never playable while gamePhase is null. THIEF and CURSE carry
        // opponentUserId, which may be null; every other card sends no target.
        CardHandRow(
            hand = myHand,
            // «تاس دوباره» فقط بعد از ریختن تاس معنا دارد.
            isPlayable = { card ->
                myTurn && card.cursedUntilPlayerTurn == null &&
                    (card.type != CardType.REROLL || gamePhase == GamePhase.MOVING)
            },
            onPlay = { card -> onPlayCard(card.id, if (targetsOpponent(card.type)) opponentUserId else null) },
            canSkip = canSkip,
            onSkipTurn = onSkipTurn,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
        // Because the dimmed full-screen box is clickable, it takes taps meant for the hand
        // underneath. Only the button in the popup calls onOracleHintConsumed.
        if (oracleHint != null) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.55f))
                    .clickable(onClick = CardHandRowCardModeLayerClosure),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(NavyDeepest)
                        .border(2.dp, Gold, RoundedCornerShape(16.dp))
                        .padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text("\uD83D\uDD2E پیشگو می‌گوید:", color = GoldBright, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    Text(oracleHint, color = TextOnNavy, fontSize = 18.sp, textAlign = TextAlign.Center)
                    Spacer(Modifier.height(12.dp))
                    Button(onClick = onOracleHintConsumed) { Text("فهمیدم") }
                }
            }
        }
        // Each event is keyed by its eventId inside CardRevealCinematic, so a new event restarts
        // the animation.
        if (lastCardPlayed != null) {
            CardRevealCinematic(lastCardPlayed, onLastCardPlayedConsumed)
        }
    }
}

/** ردیف کارت‌های دستِ من؛ لمس یک کارت قابل‌بازی آن را بازی می‌کند. */
@Composable
internal fun CardHandRow(
    hand: List<CardInstance>,
    isPlayable: (CardInstance) -> Boolean,
    onPlay: (CardInstance) -> Unit,
    canSkip: Boolean,
    onSkipTurn: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The height is fixed at 130 dp, and the row scrolls sideways, so a large hand never wraps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(130.dp)
            .background(NavyDeepest.copy(alpha = 0.85f))
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The empty-hand text does not hide the skip button, which can still appear after it.
        if (hand.isEmpty()) {
            Text("کارتی در دست نداری", color = TextOnNavy, fontSize = 13.sp)
        }
        hand.forEach { card ->
            val playable = isPlayable(card)
            // An unplayable card drops to 45% opacity and gets a disabled click, so tapping it
            // does nothing.
            Column(
                modifier = Modifier
                    .alpha(if (playable) 1f else 0.45f)
                    .clickable(enabled = playable) { onPlay(card) },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Image(
                        painter = painterResource(cardImage(card.type)),
                        contentDescription = cardName(card.type),
                        modifier = Modifier.size(width = 68.dp, height = 96.dp).clip(RoundedCornerShape(8.dp)),
                    )
                    // A cursed card gets a marker drawn over its art; it is also unplayable
                    // through isPlayable.
                    if (card.cursedUntilPlayerTurn != null) Text("\uD83D\uDD12", fontSize = 24.sp)
                }
                Text(cardName(card.type), color = TextOnNavy, fontSize = 11.sp)
            }
        }
        // Skipping is offered only when the caller says so, independent of the hand's contents.
        if (canSkip) {
            Button(
                onClick = onSkipTurn,
                colors = ButtonDefaults.buttonColors(containerColor = Gold, contentColor = NavyDeepest),
            ) { Text("رد کردن نوبت") }
        }
    }
}

/** نمایش کوتاهِ کارتی که همین حالا بازی شد؛ پس از چند ثانیه خودش کنار می‌رود. */
@Composable
internal fun CardRevealCinematic(event: CardPlayedEvent, onDone: () -> Unit) {
    // Keyed on eventId, so each new event gets a fresh scale starting at 0.4.
    val scale = remember(event.eventId) { Animatable(0.4f) }
    // Scales to 1 over 350 ms, holds for 1800 ms, then calls onDone, about 2.15 s in total. If the
    // reveal leaves composition first, the effect is cancelled and onDone never runs.
    LaunchedEffect(event.eventId) {
        scale.animateTo(1f, tween(350))
        delay(1800L)
        onDone()
    }
    // The dimmed layer is clickable, so it takes taps on the board while the reveal shows.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f))
            .clickable(onClick = CardHandRowCardRevealCinematicClosure4),
        contentAlignment = Alignment.Center,
    ) {
        // Reading scale.value during composition redraws the column on each animation frame.
        Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.scale(scale.value)) {
            Image(
                painter = painterResource(cardImage(event.cardType)),
                contentDescription = cardName(event.cardType),
                modifier = Modifier.size(width = 140.dp, height = 198.dp).clip(RoundedCornerShape(14.dp)),
            )
            Spacer(Modifier.height(10.dp))
            // The prefix depends on fromMe, telling the player's own card apart from the
            // opponent's.
            Text(
                text = (if (event.fromMe) "کارت تو: " else "حریف بازی کرد: ") + cardName(event.cardType),
                color = GoldBright,
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
            )
        }
    }
}

/** دستهٔ کوچک کارت‌های پشت‌ورو با تعداد کارت‌های حریف. */
@Composable
internal fun OpponentMiniStack(count: Int, modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.TopCenter) {
        // Draws between one and three backs. Zero cards still draws one, faded; 2 draws two; 7
        // draws three. Each back shifts 6 dp more to the right.
        repeat(count.coerceIn(1, 3)) { i ->
            Box(
                modifier = Modifier
                    .offset(x = (i * 6).dp)
                    .size(width = 30.dp, height = 42.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(if (count > 0) NavyLight else NavyLight.copy(alpha = 0.3f))
                    .border(1.dp, Gold, RoundedCornerShape(5.dp)),
            )
        }
        // The label always shows the exact count, even when the stack is capped at three or drawn
        // for zero.
        Text(
            text = "\uD83C\uDCCF $count",
            modifier = Modifier
                .graphicsLayer(CardHandRowOpponentMiniStackClosure2x3)
                .clip(RoundedCornerShape(8.dp))
                .background(NavyDeepest)
                .padding(horizontal = 6.dp),
            color = GoldBright,
            fontSize = 12.sp,
        )
    }
}
