/*
 * Shows a dismissible home-screen banner whose visibility, text and link all come from the config
 * state exposed by AppConfigViewModel. The config flow is collected as Compose state, so a change
 * to any of those fields recomposes the banner. A saved local flag hides it after the close mark
 * is tapped. Tapping the card opens the configured link with an ACTION_VIEW intent, and only when
 * that link is non-blank.
 */
package ir.lanbemex.ludoempire.ui.home

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.common.AppConfigViewModel
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy

/**
 * بنر تبلیغاتی صفحهٔ خانه بر اساس کانفیگ کلاینت. کاملاً skippable: کاربر می‌تونه
 * با کلیک روی ضربدر مخفی‌اش کنه (برای همون نشست) و اگر لینک هم داره، با کلیک باز می‌شه.
 * اگر تبلیغات خاموش باشه یا متن تهی باشه، هیچی نشون نمی‌ده و
 * اصلاً فضای ۱ پیکسل هم نمی‌گیره.
 */
@Composable
fun AdBannerSection(
    modifier: Modifier = Modifier,
    viewModel: AppConfigViewModel = viewModel(factory = LocalAppViewModelFactory.current)
) {
    // collectAsState turns the config flow into composition state, so config updates redraw the
    // banner without a manual subscription.
    val config by viewModel.config.collectAsState()
    // rememberSaveable stores the flag in saved instance state, so a dismissed banner stays hidden
    // across recreation such as rotation.
    var dismissed by rememberSaveable { mutableStateOf(false) }
    val context = LocalContext.current
    // isBlank also treats whitespace-only text as empty, so text like "   " hides the banner just
    // as a disabled flag does.
    if (dismissed || !config.homeBannerEnabled || config.homeBannerText.isBlank()) return

    // clip comes before background so the gradient is cut to the rounded corners, and the border
    // reuses the same 14dp shape so its outline matches.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(
                Brush.horizontalGradient(
                    listOf(Gold.copy(alpha = 0.22f), NavyDeepest.copy(alpha = 0.55f))
                )
            )
            .border(1.dp, Gold.copy(alpha = 0.35f), RoundedCornerShape(14.dp))
            .clickable(enabled = config.homeBannerLinkUrl.isNotBlank()) {
                // runCatching swallows failures from startActivity, such as no installed app
                // handling the URI, so a bad link cannot crash the home screen.
                runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(config.homeBannerLinkUrl))) }
            }
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "📣", fontSize = 20.sp)
            Spacer(Modifier.width(10.dp))
            // weight(1f) gives this text all the width left after the icon, spacers and close
            // mark. Long text therefore wraps to at most two lines instead of pushing the ✕ off
            // the row.
            Text(
                text = config.homeBannerText,
                color = TextOnNavy,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 2,
                modifier = Modifier.weight(1f)
            )
            Spacer(Modifier.width(8.dp))
            // The close mark has its own clickable, which takes the tap, so pressing it sets
            // dismissed without also opening the card's link.
            Text(
                text = "✕",
                color = TextOnNavy.copy(alpha = 0.6f),
                fontSize = 14.sp,
                modifier = Modifier.clickable { dismissed = true }
            )
        }
    }
}
