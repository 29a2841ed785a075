/*
 * Draws ranking UI in Compose: a three-place podium, a single ranked list row and a small tier
 * badge. RankingPodium builds one PodiumColumn per place. Each column takes its title, border
 * color, avatar size and step height from its rank number through the small when-based helpers.
 * RankingRow and SeasonTierBadge stand alone, but the row's trailing slot can hold a badge such as
 * SeasonTierBadge. The only state is the glow value each podium column animates.
 */
package ir.lanbemex.ludoempire.ui.common

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.lanbemex.ludoempire.ui.theme.GoldBright
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.GoldDark
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.NavyLight
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy
import ir.lanbemex.ludoempire.ui.theme.TextOnNavyDim

@Composable
fun RankingPodium(
    first: PodiumEntry?,
    second: PodiumEntry?,
    third: PodiumEntry?,
    modifier: Modifier = Modifier,
) {
    // Composes nothing only when all three places are empty; if any one is present, all three
    // columns are drawn and empty places show a placeholder.
    if (first == null && second == null && third == null) return
    // Bottom alignment puts every step's base on one line, so the different step heights read as a
    // podium even when the columns above them differ in height.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 28.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Bottom,
    ) {
        // Second, first, third in call order keeps rank 1 in the middle in either layout
        // direction. Weights 1, 1.15 and 1 give the middle column 1.15/3.15, about 36.5% of the
        // width.
        PodiumColumn(second, rank = 2, modifier = Modifier.weight(1f))
        PodiumColumn(first, rank = 1, modifier = Modifier.weight(1.15f))
        PodiumColumn(third, rank = 3, modifier = Modifier.weight(1f))
    }
}

/**
 * Any rank other than 1 or 2, including 0 or negative values, gets the rank-3 title.
 */
private fun titleFor(rank: Int): String = when (rank) {
    1 -> "امپراطور"
    2 -> "شاهزاده"
    else -> "شوالیه"
}

/**
 * Ranks other than 1 and 2 fall through to the rank-3 color, which the column uses for the avatar
 * border, the title text and the step.
 */
private fun medalColorFor(rank: Int): Color = when (rank) {
    1 -> Gold
    2 -> Color(0xFFC7CCD6)
    else -> Color(0xFFCD7F32)
}

@Composable
private fun PodiumColumn(entry: PodiumEntry?, rank: Int, modifier: Modifier = Modifier) {
    val medalColor = medalColorFor(rank)
    // The larger rank-1 avatar also sets the halo size and the initial's font size below.
    val avatarSize = if (rank == 1) 74.dp else 58.dp

    // تاج + هاله‌ی نورانی برای امپراطور
    val glow by rememberInfiniteTransition(label = "champion_glow").animateFloat(
        initialValue = 0.35f,
        targetValue = 0.8f,
        animationSpec = infiniteRepeatable(
            animation = tween(1100, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "glow",
    )

    // Every column creates the glow transition, but only a rank-1 column with an entry reads it.
    // The value swings from 0.35 to 0.8 and back every 1100 ms.
    Column(modifier = modifier.padding(horizontal = 4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // فضای بالای آواتار (تاج فقط برای نفر اول)
        if (rank == 1) {
            Text("👑", fontSize = 26.sp)
            Spacer(Modifier.height(2.dp))
        } else {
            // Stands in for the crown and its gap in ranks 2 and 3 so the space above the avatar
            // stays roughly the same.
            Spacer(Modifier.height(28.dp))
        }

        Box(contentAlignment = Alignment.Center) {
            // Drawn first in the Box, so the halo sits behind the avatar. Its size is 1.7 times
            // 74dp, about 126dp. The alpha is 0.55 × glow, so it pulses between about 0.19 and
            // 0.44.
            if (rank == 1 && entry != null) {
                Box(
                    modifier = Modifier
                        .size(avatarSize * 1.7f)
                        .background(
                            Brush.radialGradient(
                                colors = listOf(
                                    GoldBright.copy(alpha = 0.55f * glow),
                                    Color.Transparent,
                                ),
                            ),
                        ),
                )
            }

            // آواتار با نشان رنگی
            Box(
                modifier = Modifier
                    .size(avatarSize)
                    .clip(CircleShape)
                    .background(Brush.radialGradient(colors = listOf(NavyLight, NavyDeepest)))
                    .border(width = 3.dp, color = medalColor, shape = CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                if (entry != null) {
                    // Takes the trimmed name's first character in upper case; an empty or
                    // all-blank name gives "?".
                    val initial = entry.name.trim().firstOrNull()?.toString()?.uppercase() ?: "?"
                    Text(text = initial, color = TextOnNavy, fontSize = if (rank == 1) 26.sp else 20.sp, fontWeight = FontWeight.Bold)
                } else {
                    // A dimmed dash marks an empty place, and the name line below shows the fixed
                    // placeholder text.
                    Text("—", color = TextOnNavyDim, fontSize = 18.sp)
                }
            }
        }

        Spacer(Modifier.height(6.dp))

        // نام + عنوان (امپراطور/شاهزاده/شوالیه)
        val name = entry?.name ?: "خالی"
        Text(
            text = name,
            color = TextOnNavy,
            fontSize = if (rank == 1) 13.5.sp else 12.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            textAlign = TextAlign.Center,
        )
        // The rank title shows even for an empty place, but the value label needs an entry, so
        // empty columns are one line shorter. The bottom-aligned Row hides that difference at the
        // steps.
        Text(text = titleFor(rank), color = medalColor, fontSize = 10.5.sp, fontWeight = FontWeight.SemiBold)
        if (entry != null) {
            Text(text = entry.valueLabel, color = TextOnNavyDim, fontSize = 10.5.sp)
        }
        Spacer(Modifier.height(8.dp))

        // سکوی شماره‌دار با ارتفاع متفاوت (۱ بلندتر)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(stepHeightFor(rank).dp)
                .clip(RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp))
                .background(
                    Brush.verticalGradient(colors = listOf(medalColor, medalColor.copy(alpha = 0.55f))),
                ),
            contentAlignment = Alignment.TopCenter,
        ) {
            // The rank digit sits 4dp from the top of the step in the dark navy color, set against
            // the medal-colored gradient.
            Text(
                text = rank.toString(),
                modifier = Modifier.padding(top = 4.dp),
                color = NavyDeepest,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black,
            )
        }
    }
}

/**
 * Step heights in dp: rank 1 is 64, rank 2 is 46, and any other rank is 34.
 */
private fun stepHeightFor(rank: Int): Int = when (rank) {
    1 -> 64
    2 -> 46
    else -> 34
}

@Composable
fun RankingRow(
    rank: Int,
    name: String,
    valueLabel: String,
    isMe: Boolean,
    modifier: Modifier = Modifier,
    trailingBadge: (@Composable () -> Unit)? = null,
) {
    // The current user's row gets a light gold fill and a 1.5dp gold border. Other rows get a 0dp
    // transparent border, so every row has the same size.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(if (isMe) Gold.copy(alpha = 0.16f) else NavyLight.copy(alpha = 0.35f))
            .border(
                width = if (isMe) 1.5.dp else 0.dp,
                color = if (isMe) Gold else Color.Transparent,
                shape = RoundedCornerShape(12.dp),
            )
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The fixed 32dp width keeps names lined up across rows whether the rank has one, two or
        // three digits.
        Text(
            text = rank.toString(),
            color = if (isMe) Gold else TextOnNavyDim,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.width(32.dp),
        )
        // آواتار دایره‌ای (حرف اول) — کوچک
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(NavyDeepest.copy(alpha = 0.6f)),
            contentAlignment = Alignment.Center,
        ) {
            // Same initial rule as the podium avatar: a blank name gives "?".
            val initial = name.trim().firstOrNull()?.toString()?.uppercase() ?: "?"
            Text(initial, color = TextOnNavy, fontSize = 13.sp)
        }
        Spacer(Modifier.width(10.dp))
        // This inner Row takes all width left after the rank, avatar, badge and value. Inside it,
        // weight with fill set to false lets a long name shrink to one clipped line without
        // stretching a short one, so the optional tag stays right after the name.
        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Text(
                text = name,
                color = if (isMe) GoldBright else TextOnNavy,
                fontSize = 13.5.sp,
                fontWeight = if (isMe) FontWeight.Bold else FontWeight.Medium,
                modifier = Modifier.weight(1f, fill = false),
                maxLines = 1,
            )
            if (isMe) {
                Spacer(Modifier.width(6.dp))
                Text("شما", color = GoldDark, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            }
        }
        // The optional badge sits between the name area and the value label; with none, the value
        // follows the 8dp gap directly.
        trailingBadge?.invoke()
        Spacer(Modifier.width(8.dp))
        Text(
            text = valueLabel,
            color = TextOnNavyDim,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
fun SeasonTierBadge(tier: String) {
    // The match is exact and case-sensitive: any other string, including lower-case forms or an
    // empty tier, gets the last emoji and color.
    val (emoji, tint) = when (tier) {
        "GOLD" -> "🏅" to Gold
        "SILVER" -> "🥈" to Color(0xFFC7CCD6)
        "PLATINUM" -> "💎" to Color(0xFF7FD8E8)
        else -> "🥉" to Color(0xFFCD7F32)
    }
    // Both paddings come after the background, so they sit inside the tinted shape. The end side
    // gets 6 + 4 = 10dp against 6dp at the start. CircleShape rounds the wider-than-tall box into
    // a pill.
    Box(
        modifier = Modifier
            .clip(CircleShape)
            .background(tint.copy(alpha = 0.22f))
            .padding(horizontal = 6.dp, vertical = 2.dp)
            .padding(end = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(emoji, fontSize = 13.sp)
    }
}
