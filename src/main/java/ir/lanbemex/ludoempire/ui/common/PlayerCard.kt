/*
 * Draws the in-game player card in Compose, in a compact column form or a wide row form.
 * PlayerCard maps the player's colour to a theme colour and hands it to PlayerAvatar and
 * PlayerTextBlock. PlayerAvatar draws the circle through AvatarImageOrInitial, which uses
 * rememberLocalAvatarBitmap to get a remote or local bitmap and shows the name's initial while
 * none is available. The current-turn flag is passed down each level and drives the gold borders,
 * thicker frame and crown.
 */
package ir.lanbemex.ludoempire.ui.common

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.lanbemex.ludoempire.domain.model.PlayerColor
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.NavyLight
import ir.lanbemex.ludoempire.ui.theme.PlayerBlue
import ir.lanbemex.ludoempire.ui.theme.PlayerGreen
import ir.lanbemex.ludoempire.ui.theme.PlayerRed
import ir.lanbemex.ludoempire.ui.theme.PlayerYellow
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy
import ir.lanbemex.ludoempire.ui.theme.TextOnNavyDim
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The when is used as an expression, so it must cover every PlayerColor value; adding an enum
 * entry stops compilation until it is mapped here.
 */
fun colorForPlayer(color: PlayerColor): Color = when (color) {
    PlayerColor.RED -> PlayerRed
    PlayerColor.GREEN -> PlayerGreen
    PlayerColor.YELLOW -> PlayerYellow
    PlayerColor.BLUE -> PlayerBlue
}

/**
 * Decodes an avatar reference into an [ImageBitmap]:
 *  - http(s) -> cached bitmap from RemoteAvatarCache if present, otherwise loaded
 *    asynchronously on the IO dispatcher (null while loading);
 *  - anything else -> treated as a local content URI.
 */
@Composable
fun rememberLocalAvatarBitmap(avatarUri: String?): ImageBitmap? {
    val context = LocalContext.current
    if (avatarUri != null && (avatarUri.startsWith("http://") || avatarUri.startsWith("https://"))) {
        // The state starts from the cache lookup, so a cached remote avatar appears on the first
        // frame without any loading.
        val state by produceState<ImageBitmap?>(
            initialValue = RemoteAvatarCache.bitmaps[avatarUri],
            key1 = avatarUri
        ) {
            // The IO load runs only on a cache miss, and its result replaces the null initial
            // value when it arrives.
            if (value == null) value = withContext(Dispatchers.IO, PlayerCardRememberLocalAvatarBitmapStateClosure1x1x1(avatarUri))
        }
        // Callers get null until a missed remote avatar has loaded, so AvatarImageOrInitial shows
        // the initial first and then switches to the image.
        return state
    }
    // Keyed on avatarUri, so the stream is opened and decoded once per distinct reference and
    // reused on later recompositions.
    return remember(avatarUri) {
        // Null, empty and whitespace-only references return null before the content resolver is
        // touched.
        if (avatarUri.isNullOrBlank()) return@remember null
        // Exceptions become null through runCatching, as do a null stream and undecodable data
        // (decodeStream returns null); use closes the stream in every case.
        runCatching {
            context.contentResolver.openInputStream(Uri.parse(avatarUri))?.use { input ->
                BitmapFactory.decodeStream(input)?.asImageBitmap()
            }
        }.getOrNull()
    }
}

/**
 * In-game player card: a round coloured avatar ring (gold ring when it's this
 * player's turn) next to the player's name and gold score, set inside a dark
 * navy rounded frame.
 */
@Composable
fun PlayerCard(
    name: String,
    color: PlayerColor,
    score: Int?,
    avatarUri: String? = null,
    isCurrentTurn: Boolean = false,
    alignEnd: Boolean = false,
    compact: Boolean = false,
    modifier: Modifier = Modifier
) {
    val playerColor = colorForPlayer(color)
    // This colour is used for the card frame only; PlayerAvatar draws its own ring from
    // playerColor and isCurrentTurn.
    val ringColor = if (isCurrentTurn) Gold else playerColor.copy(alpha = 0.85f)
    // Compact seats get a 32dp avatar stacked above the text, while the wide form uses a 56dp
    // avatar beside it.
    if (compact) {
        // Vertical layout for compact seats.
        Column(
            modifier = modifier
                .clip(RoundedCornerShape(14.dp))
                .background(Brush.verticalGradient(listOf(NavyLight, NavyDeepest)))
                .border(if (isCurrentTurn) 2.dp else 1.dp, ringColor, RoundedCornerShape(14.dp))
                .padding(horizontal = 4.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            PlayerAvatar(
                name = name,
                avatarUri = avatarUri,
                playerColor = playerColor,
                isCurrentTurn = isCurrentTurn,
                size = 32.dp
            )
            Spacer(Modifier.height(3.dp))
            // fillMaxWidth with Center alignment keeps long names on one centred line, cut with an
            // ellipsis at the column width.
            Text(
                name,
                color = TextOnNavy,
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                softWrap = false,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )
            // A null score hides the line entirely, while 0 still shows as "⭐ 0".
            if (score != null) {
                Text("⭐ $score", color = TextOnNavyDim, fontSize = 9.sp)
            }
        }
    } else {
        // Frame border is 3dp on the player's turn and 1.5dp otherwise, against 2dp and 1dp in the
        // compact form.
        Row(
            modifier = modifier
                .clip(RoundedCornerShape(18.dp))
                .background(Brush.verticalGradient(listOf(NavyLight, NavyDeepest)))
                .border(if (isCurrentTurn) 3.dp else 1.5.dp, ringColor, RoundedCornerShape(18.dp))
                .padding(horizontal = 10.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // alignEnd only swaps the child order, putting the text first so the avatar lands at
            // the end side, and it right-aligns the text column; spacing stays 10dp either way.
            if (alignEnd) {
                PlayerTextBlock(name = name, score = score, alignEnd = true)
                PlayerAvatar(
                    name = name,
                    avatarUri = avatarUri,
                    playerColor = playerColor,
                    isCurrentTurn = isCurrentTurn,
                    size = 56.dp
                )
            } else {
                PlayerAvatar(
                    name = name,
                    avatarUri = avatarUri,
                    playerColor = playerColor,
                    isCurrentTurn = isCurrentTurn,
                    size = 56.dp
                )
                PlayerTextBlock(name = name, score = score, alignEnd = false)
            }
        }
    }
}

/**
 * The outer Box is aligned TopCenter so the crown overlay is centred over the top of the avatar
 * circle. The circle fades from 95% to 55% of the player colour and has a 3dp border that turns
 * gold on the current turn.
 */
@Composable
private fun PlayerAvatar(
    name: String,
    avatarUri: String?,
    playerColor: Color,
    isCurrentTurn: Boolean,
    size: Dp = 44.dp
) {
    Box(contentAlignment = Alignment.TopCenter) {
        Box(
            modifier = Modifier
                .size(size)
                .clip(CircleShape)
                .background(
                    Brush.radialGradient(
                        listOf(
                            playerColor.copy(alpha = 0.95f),
                            playerColor.copy(alpha = 0.55f)
                        )
                    )
                )
                .border(3.dp, if (isCurrentTurn) Gold else playerColor, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            AvatarImageOrInitial(name, avatarUri, size)
        }
        // Tiny crown above the active player's avatar.
        if (isCurrentTurn) {
            // Crown size scales with the avatar, for example 56dp × 0.34 = 19.04sp and 32dp × 0.34
            // = 10.88sp; the −10dp offset lifts it partly above the circle.
            Text(
                "👑",
                fontSize = (size.value * 0.34f).sp,
                modifier = Modifier.padding(top = 0.dp).offset(y = (-10).dp)
            )
        }
    }
}

/**
 * Falls back to a text initial whenever no bitmap is available: for a null or blank reference, a
 * failed decode, or a remote image still loading.
 */
@Composable
fun AvatarImageOrInitial(name: String, avatarUri: String?, size: Dp) {
    val bitmap = rememberLocalAvatarBitmap(avatarUri)
    if (bitmap != null) {
        Image(
            bitmap = bitmap,
            contentDescription = name,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(size).clip(CircleShape)
        )
    } else {
        // Leading spaces are dropped and the first character is uppercased, so "  ali" shows "A"
        // and a blank name shows "?"; Char.uppercase returns a String, so one character may become
        // several.
        val initial = name.trim().firstOrNull()?.uppercase() ?: "?"
        // The initial's font is 40% of the avatar size, for example 56dp gives 22.4sp.
        Text(
            initial,
            color = Color.White,
            fontSize = (size.value * 0.40f).sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
private fun PlayerTextBlock(name: String, score: Int?, alignEnd: Boolean) {
    // Both the name and the score row follow this alignment, so with alignEnd they line up against
    // the avatar on the end side.
    Column(horizontalAlignment = if (alignEnd) Alignment.End else Alignment.Start) {
        Text(
            name,
            color = TextOnNavy,
            fontWeight = FontWeight.SemiBold,
            fontSize = 14.sp,
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Ellipsis
        )
        if (score != null) {
            // Bottom alignment plus the star's 3dp bottom padding raises the 12sp star slightly
            // above the bottom of the 20sp score digits.
            Row(
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.spacedBy(3.dp)
            ) {
                Text("$score", color = Gold, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text("⭐", fontSize = 12.sp, modifier = Modifier.padding(bottom = 3.dp))
            }
        }
    }
}
