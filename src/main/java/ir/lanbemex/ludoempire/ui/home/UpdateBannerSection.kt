/*
 * Renders a dismissible Home card that offers a newer app build, reading the server config from a
 * shared view model. The card draws nothing unless the config passes the update check and the user
 * has not closed it. Taps on the card body and on the Get button both open the config's apk link
 * through the same local helper. The close mark only flips saveable local state, so the card is
 * hidden without changing the config.
 */
package ir.lanbemex.ludoempire.ui.home

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.BuildConfig
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.common.AppConfigViewModel
import ir.lanbemex.ludoempire.ui.theme.GoldBright
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.PlayerGreen
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy

/**
 * Update-available hint on Home. Shows only when the server-advertised
 * [ir.lanbemex.ludoempire.data.remote.ClientConfigDto.latestVersionCode] is above [BuildConfig.VERSION_CODE]
 * and an apkUrl is present. Taps open the apk link; the user can dismiss it.
 */
@Composable
fun UpdateBannerSection(
    modifier: Modifier = Modifier,
    model: AppConfigViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    val config by model.config.collectAsState()
    // Held with rememberSaveable, so a dismissal survives recomposition and configuration changes
    // such as rotation.
    var dismissed by rememberSaveable(init = UpdateBannerSectionUpdateBannerSectionDismissedClosure2)
    val context = LocalContext.current

    // Reads config.apkUrl at tap time, not at composition time. runCatching also absorbs failures
    // thrown by Uri.parse, not only by startActivity.
    fun openApk() {
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(config.apkUrl)))
        }
        // A failed launch is ignored — never crash on a banner tap.
    }

    // Example: latestVersionCode 42 against VERSION_CODE 41 with a non-blank apkUrl shows the
    // card. Equal codes, or a blank or whitespace-only apkUrl, hide it.
    val hasUpdate = config.latestVersionCode > BuildConfig.VERSION_CODE &&
        config.apkUrl.isNotBlank()
    // Placed after the state reads, so dismissed stays remembered even while the card is hidden.
    if (dismissed || !hasUpdate) return

    // The whole card is a tap target. The inner Get and ✕ texts have their own clickable
    // modifiers, which take their taps before this outer one does.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(
                Brush.horizontalGradient(
                    listOf(PlayerGreen.copy(alpha = 0.28f), NavyDeepest.copy(alpha = 0.6f)),
                ),
            )
            .border(1.dp, GoldBright.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
            .clickable { openApk() },
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("🎮", fontSize = 20.sp)
            Spacer(Modifier.width(10.dp))
            // weight(1f) gives the text column only the width left over, so the Get button and ✕
            // keep their full size.
            Column(modifier = Modifier.weight(1f)) {
                // Treats a blank version name as absent. For example, "" selects update_ready,
                // while "2.3" selects update_ready_versioned with "2.3" filled in.
                val versionName = config.latestVersionName.ifBlank { null }
                val headline = if (versionName != null)
                    stringResource(R.string.update_ready_versioned, versionName)
                else stringResource(R.string.update_ready)
                Text(
                    text = headline,
                    color = TextOnNavy,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
                // Notes appear only when they are non-blank and are cut to two lines, so long
                // server text cannot grow the card.
                if (config.updateNotes.isNotBlank()) {
                    Text(
                        text = config.updateNotes,
                        color = TextOnNavy.copy(alpha = 0.82f),
                        fontSize = 11.5.sp,
                        maxLines = 2,
                    )
                }
            }
            Spacer(Modifier.width(8.dp))
            Text(
                text = stringResource(R.string.update_get),
                color = NavyDeepest,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(GoldBright)
                    .clickable { openApk() }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
            )
            Spacer(Modifier.width(6.dp))
            // Setting dismissed to true recomposes this function into the early return above,
            // removing the card without touching the config.
            Text(
                text = "✕",
                color = TextOnNavy.copy(alpha = 0.55f),
                fontSize = 14.sp,
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .clickable { dismissed = true }
                    .padding(4.dp),
            )
        }
    }
}
