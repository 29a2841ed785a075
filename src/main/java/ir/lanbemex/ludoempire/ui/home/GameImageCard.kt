/*
 * Draws a square, clickable game card with a cropped drawable image, an accent-tinted border, a
 * gradient name band at the bottom and a small info button, with an optional tip box laid out
 * beneath it. Presses on the card reach the band through a shared interaction source, which lifts
 * the band's opacity while the card is held. Tip visibility lives in one remembered boolean state,
 * which is handed to the info button's click object and is read and cleared by the tip box. When
 * disabled, the card fades to 45% opacity and ignores clicks.
 */
package ir.lanbemex.ludoempire.ui.home

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy

/**
 * Square image card:
 * - Image fills the card (ContentScale.Crop)
 * - A translucent navy band sits at the bottom with the game name
 *   (dimmer until the card is pressed)
 * - A small ⓘ icon in the top-end corner opens a tap-to-dismiss
 *   tooltip box that appears BELOW the card (tip never overlaps image)
 * - Whole card is clickable; an optional [enabled] flag disables and dims it.
 */
@Composable
fun GameImageCard(
    @DrawableRes drawableRes: Int,
    name: String,
    tip: String,
    accent: Color,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // Read once per composition and used in the card's click lambda, so the haptic pulse fires
    // before the caller's onClick runs.
    val haptic = LocalHapticFeedback.current
    // Remembered so the same source survives recompositions; the Card reports its press
    // interactions into it, which is what lets isPressed reflect touches on the card.
    val interactionSource = remember { MutableInteractionSource() }
    // While the card is held this is true, and it drives the nameAlpha animation below.
    val isPressed by interactionSource.collectIsPressedAsState()
    // The state object is kept as well as the delegated var so it can be passed by reference to
    // the info button's click object, while showTip reads and writes the same value.
    val showTipState = remember { mutableStateOf(false) }
    var showTip by showTipState

    // Animates between 1 and 0.45 whenever enabled changes; it is applied only to the Card, so an
    // open tip box stays fully opaque.
    val alpha by animateFloatAsState(if (enabled) 1f else 0.45f, label = "cardAlpha")

    // The Column stacks the card and the tip box vertically, so an open tip takes space below the
    // card and pushes later content down instead of covering the image.
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        // The actual card
        Card(
            onClick = {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                onClick()
            },
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .alpha(alpha),
            enabled = enabled,
            shape = CARD_SHAPE,
            colors = CardDefaults.cardColors(containerColor = Color.Transparent),
            border = BorderStroke(1.5.dp, accent.copy(alpha = 0.55f)),
            interactionSource = interactionSource
        ) {
            // A Box is used so the name band and the info button can each be aligned to their own
            // corner over the full-size image.
            Box(modifier = Modifier.fillMaxSize()) {

                // ---- Background image
                Image(
                    painter = painterResource(drawableRes),
                    contentDescription = name,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CARD_SHAPE)
                )
                // Goes from 0.8 to 1 while pressed and back to 0.8 on release.
                val nameAlpha by animateFloatAsState(
                    if (isPressed) 1f else 0.8f,
                    label = "nameAlpha"
                )

                // ---- Name band -- dimmer until the card is pressed
                if (nameAlpha > 0.01f) {
                    // Modifier order matters here: alpha comes before background, so the gradient
                    // and the text fade together, and padding comes after background, so the
                    // gradient also covers the 10dp inset.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .alpha(nameAlpha)
                            .background(
                                Brush.verticalGradient(
                                    listOf(Color.Transparent, NavyDeepest.copy(alpha = 0.94f))
                                )
                            )
                            .padding(10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // No line limit is set, so a long name wraps and makes the band taller
                        // from the bottom up.
                        Text(
                            text = name,
                            color = TextOnNavy,
                            fontWeight = FontWeight.Bold,
                            fontSize = 15.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }

                // ---- ⓘ info button in top-end corner
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(6.dp)
                        .size(24.dp)
                        .clip(CircleShape)
                        .background(NavyDeepest.copy(alpha = 0.72f))
                        .clickable(onClick = remember { GameImageCardGameImageCardClosure1x2x1x2x1(showTipState) }),
                    contentAlignment = Alignment.Center
                ) {
                    // A 24dp circle inset 6dp from the top-end corner; the clip comes before the
                    // background and the click, so both the fill and the tap ripple stay circular.
                    Text("ⓘ", color = accent, fontSize = 14.sp)
                }
            }
        }

        // ---- Tip box: BELOW the card, tap to dismiss
        if (showTip) {
            // Composed only while showTip is true. The top padding comes before the clip and gives
            // a 6dp gap below the card, and the inner padding comes after clickable, so taps on
            // the padded area also dismiss the tip.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(NavyDeepest.copy(alpha = 0.96f))
                    .clickable { showTip = false }
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Set at 11.5sp with a 16sp line height, so multi-line tips stay compact under the
                // card.
                Text(
                    text = tip,
                    color = TextOnNavy,
                    fontSize = 11.5.sp,
                    lineHeight = 16.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Shared by the Card and the image clip, so the cropped image's corners follow the card's 20dp
 * rounded border.
 */
private val CARD_SHAPE = RoundedCornerShape(20.dp)
