/*
 * Renders a home-screen block that invites the player to follow social channels, fed by the state
 * flow of links exposed by a view model built through the app-wide factory. Each link becomes a
 * tappable chip whose icon comes from emojiFor, and a tap hands the link's URL to the system with
 * an ACTION_VIEW intent. Nothing at all is drawn while the list is empty, and the block recomposes
 * once the flow emits links.
 */
package ir.lanbemex.ludoempire.ui.home

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.data.remote.DeveloperLinkDto
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy
import ir.lanbemex.ludoempire.ui.theme.TextOnNavyDim

/**
 * Small header followed by a horizontal row of social icon chips
 * (Instagram / Telegram / YouTube / LinkedIn / Eitaa / …).
 * Hidden entirely when there are no links.
 */
@Composable
fun SocialLinksSection(
    modifier: Modifier = Modifier,
    viewModel: SocialLinksViewModel = viewModel(
        factory = LocalAppViewModelFactory.current
    )
) {
    val links by viewModel.links.collectAsState()
    // Returning before any layout means an empty list takes no space, so no blank header is shown.
    if (links.isEmpty()) return

    // Read here, inside composition, because the click lambdas below run outside it and cannot
    // read composition locals.
    val context = LocalContext.current

    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = "همراه ما بمانید 🚀",
            color = Gold,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = "برای خبر بازی\u200cهای جدید و رویدادهای ویژه دنبالمون کن",
            color = TextOnNavyDim,
            fontSize = 11.sp
        )
        Spacer(Modifier.height(10.dp))
        // Chips appear in the flow's list order, with 10dp between them.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            links.forEach { link ->
                SocialLinkChip(link) {
                    // Any exception thrown while starting the activity, such as no installed app
                    // handling the URL, is discarded, so a tap then simply does nothing instead of
                    // crashing.
                    runCatching {
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(link.url))
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun SocialLinkChip(link: DeveloperLinkDto, onClick: () -> Unit) {
    // Modifier order matters: clip comes before background so the fill is rounded, and clickable
    // comes before padding so the padded area is part of the tap target.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(NavyDeepest.copy(alpha = 0.5f))
            .border(1.dp, Gold.copy(alpha = 0.22f), RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(Gold.copy(alpha = 0.18f)),
            contentAlignment = Alignment.Center
        ) {
            // The glyph is chosen from the platform text and the optional icon name.
            Text(text = emojiFor(link.platform, link.iconName), fontSize = 15.sp)
        }
        Spacer(Modifier.height(4.dp))
        // maxLines = 1 keeps a long platform name from making one chip taller than the others.
        Text(
            text = link.platform,
            color = TextOnNavy,
            fontSize = 10.5.sp,
            maxLines = 1
        )
    }
}

/**
 * The first matching branch wins. The icon name is matched without regard to case, while the
 * Persian platform name is matched as an exact substring. A null iconName fails its test, so only
 * the platform name decides. For example, a null iconName with a platform containing the Persian
 * Telegram name gives the plane, and no match on either gives the link glyph.
 */
private fun emojiFor(platform: String, iconName: String?): String = when {
    iconName?.contains("instagram", ignoreCase = true) == true
            || platform.contains("اینستا") -> "📷"
    iconName?.contains("telegram", ignoreCase = true) == true
            || platform.contains("تلگرام") -> "✈️"
    iconName?.contains("youtube", ignoreCase = true) == true
            || platform.contains("یوتیوب") -> "▶️"
    iconName?.contains("linkedin", ignoreCase = true) == true
            || platform.contains("لینکدین") -> "💼"
    iconName?.contains("eitaa", ignoreCase = true) == true
            || platform.contains("ایتا") -> "💬"
    else -> "🔗"
}
