package ir.lanbemex.ludoempire.ui.home

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.common.AvatarImageOrInitial
import ir.lanbemex.ludoempire.ui.common.AvatarViewModel
import ir.lanbemex.ludoempire.ui.common.GifOrEmoji
import ir.lanbemex.ludoempire.ui.common.PlayerProfileViewModel
import ir.lanbemex.ludoempire.ui.dailyreward.DailyRewardDialog
import ir.lanbemex.ludoempire.ui.settings.SettingsViewModel
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.PlayerBlue
import ir.lanbemex.ludoempire.ui.theme.PlayerGreen
import ir.lanbemex.ludoempire.ui.theme.PlayerRed
import ir.lanbemex.ludoempire.ui.theme.PlayerYellow
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy
import ir.lanbemex.ludoempire.ui.theme.TextOnNavyDim
import kotlinx.coroutines.delay

/**
 * صفحهٔ خانه: سکه و امتیاز بازیکن، امکان بازی، حالت‌های بازی آنلاین و سریع،
 * بخش‌های دیگر، بازی‌های زنده و شبکه‌های اجتماعی. مهمان فقط یک بازی آنلاین رایگان دارد.
 */
@Composable
fun HomeScreen(
    onStartGame: () -> Unit,
    onHotseat: () -> Unit,
    onSnakeLadder: () -> Unit,
    onWallet: () -> Unit,
    onOnlineMatchmaking: () -> Unit,
    onCardGameMatchmaking: () -> Unit,
    onAdventureMatchmaking: () -> Unit,
    onSurvivorMatchmaking: () -> Unit,
    onPrivateRoom: () -> Unit,
    onFriends: () -> Unit,
    onLeaderboard: () -> Unit,
    onAchievements: () -> Unit,
    onSeason: () -> Unit,
    onClan: () -> Unit,
    onLocalMultiplayer: () -> Unit,
    onQuests: () -> Unit,
    onProfile: () -> Unit = HomeScreenHomeScreenClosure,
    onSettings: () -> Unit = HomeScreenHomeScreenClosure2,
    onCompleteAccount: () -> Unit = HomeScreenHomeScreenClosure3,
    homeViewModel: HomeViewModel = viewModel(factory = LocalAppViewModelFactory.current),
    profileViewModel: PlayerProfileViewModel = viewModel(factory = LocalAppViewModelFactory.current),
    avatarViewModel: AvatarViewModel = viewModel(factory = LocalAppViewModelFactory.current),
    settingsViewModel: SettingsViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    val context = LocalContext.current
    val uiState by homeViewModel.uiState.collectAsState()
    val profile by profileViewModel.profile.collectAsState()
    val avatarUri by avatarViewModel.avatarUri.collectAsState()
    val isUploading by avatarViewModel.isUploading.collectAsState()
    val uploadError by avatarViewModel.uploadError.collectAsState()
    val showDailyReward by settingsViewModel.shouldShowDailyReward.collectAsState()
    val guestGameConsumed by settingsViewModel.guestGameConsumed.collectAsState()
    val isGuest = profile?.authProvider == "GUEST"
    val upgradePromptReason = remember { mutableStateOf<String?>(null) }
    val photoPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) avatarViewModel.pickAndUpload(context, uri)
    }

    // Coins and cooldown change while away from home (games, wallet).
    LaunchedEffect(Unit) { homeViewModel.refreshEligibility() }
    LaunchedEffect(uploadError) {
        uploadError?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            avatarViewModel.consumeUploadError()
        }
    }

    val canPlay = uiState.eligibility !is PlayEligibility.CoinZero && uiState.eligibility !is PlayEligibility.Cooldown
    // A guest plays one online game for free, then must register.
    fun online(action: () -> Unit): () -> Unit = {
        if (isGuest && guestGameConsumed) {
            upgradePromptReason.value = "مهمان فقط یک بازی آنلاین رایگان دارد؛ برای ادامه ثبت\u200cنام کنید."
        } else {
            if (isGuest) settingsViewModel.markGuestGameConsumed()
            action()
        }
    }

    Box(Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(R.drawable.bg_home),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // ---- Player header
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(CircleShape)
                        .background(NavyDeepest)
                        .border(2.dp, Gold, CircleShape)
                        .clickable(onClick = HomeScreenHomeScreenClosure10x1x2x1(photoPickerLauncher)),
                    contentAlignment = Alignment.Center
                ) {
                    AvatarImageOrInitial(profile?.displayName.orEmpty(), avatarUri ?: profile?.avatarUrl, 56.dp)
                    if (isUploading) CircularProgressIndicator(Modifier.size(56.dp), color = Gold, strokeWidth = 2.dp)
                }
                Column(Modifier.weight(1f).padding(horizontal = 10.dp).clickable(onClick = onProfile)) {
                    Text(profile?.displayName ?: "…", color = TextOnNavy, fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                    Text(
                        "⭐ ${profile?.rankScore ?: 0} " + stringResource(R.string.home_points),
                        color = TextOnNavyDim,
                        fontSize = 12.sp
                    )
                    if (isGuest) {
                        Text("👤 مهمان • ثبت\u200cنام", color = Gold, fontSize = 12.sp, modifier = Modifier.clickable(onClick = onCompleteAccount))
                    }
                }
                Text(
                    "🪙 ${profile?.coinBalance ?: 0}",
                    color = Gold,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .clip(RoundedCornerShape(20.dp))
                        .background(NavyDeepest.copy(alpha = 0.7f))
                        .clickable(onClick = onWallet)
                        .padding(horizontal = 12.dp, vertical = 6.dp)
                )
                Text("⚙", fontSize = 22.sp, color = TextOnNavy, modifier = Modifier.clickable(onClick = onSettings).padding(8.dp))
            }
            Image(
                painter = painterResource(R.drawable.logo_ludo),
                contentDescription = null,
                modifier = Modifier.height(72.dp).align(Alignment.CenterHorizontally)
            )
            UpdateBannerSection()
            AdBannerSection()

            // ---- Play eligibility
            when (val eligibility = uiState.eligibility) {
                PlayEligibility.Loading -> StatusLine(stringResource(R.string.home_checking), TextOnNavyDim)
                is PlayEligibility.Failed -> StatusLine("⚠️ " + eligibility.message, PlayerRed)
                PlayEligibility.CanPlay -> StatusLine("✅ " + stringResource(R.string.home_ready), PlayerGreen)
                is PlayEligibility.CoinZero -> Row(verticalAlignment = Alignment.CenterVertically) {
                    StatusLine("🪙 " + stringResource(R.string.home_coins_zero), PlayerRed)
                    TextButton(onClick = onWallet) { Text(stringResource(R.string.home_buy_coins), color = Gold) }
                }
                is PlayEligibility.Cooldown -> {
                    var left by remember(eligibility) { mutableIntStateOf(eligibility.remainingSeconds) }
                    LaunchedEffect(eligibility) {
                        while (left > 0) { delay(1_000); left-- }
                        homeViewModel.refreshEligibility()
                    }
                    StatusLine("⏳ " + stringResource(R.string.home_next_game_in, "%d:%02d".format(left / 60, left % 60)), PlayerYellow)
                }
            }

            // ---- Online modes
            Row(verticalAlignment = Alignment.CenterVertically) {
                SectionTitle(stringResource(R.string.home_section_online), Modifier.weight(1f))
                OnlineClickCounterBadge()
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                ModeCard(R.drawable.game_card_online, R.string.mode_online_title, R.string.mode_online_tip, PlayerGreen, canPlay, online(onOnlineMatchmaking))
                ModeCard(R.drawable.game_card_cards, R.string.mode_cards_title, R.string.mode_cards_tip, PlayerBlue, canPlay, online(onCardGameMatchmaking))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                ModeCard(R.drawable.game_card_adventure, R.string.mode_adventure_title, R.string.mode_adventure_tip, PlayerYellow, canPlay, online(onAdventureMatchmaking))
                ModeCard(R.drawable.game_card_survivor, R.string.mode_survivor_title, R.string.mode_survivor_tip, PlayerRed, canPlay, online(onSurvivorMatchmaking))
            }
            ModeRow("gif_private_room", "🔐", R.string.mode_private_title, R.string.mode_private_subtitle, online(onPrivateRoom))

            // ---- Quick (offline) games
            SectionTitle(stringResource(R.string.home_section_quick))
            ModeRow("gif_vs_computer", "🤖", R.string.mode_cpu_title, R.string.mode_cpu_subtitle, onStartGame)
            ModeRow("gif_list", "👥", R.string.mode_local_title, R.string.mode_local_subtitle, onHotseat)
            ModeRow("", "🐍", R.string.mode_snakeladder_title, R.string.mode_snakeladder_subtitle, onSnakeLadder)
            ModeRow("", "📡", R.string.mode_nearby_title, R.string.mode_nearby_subtitle, onLocalMultiplayer)

            // ---- Other sections
            SectionTitle(stringResource(R.string.home_section_other))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                IconTile(R.drawable.ic_top_users, "برترین‌ها", onLeaderboard)
                IconTile(R.drawable.ic_league, "فصل", onSeason)
                IconTile(R.drawable.ic_clan, "کلن", onClan)
                IconTile(R.drawable.ic_mission, "مأموریت‌ها", onQuests)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                GifTile("gif_online", "👥", "دوستان", onFriends)
                GifTile("gif_top", "🏅", "دستاوردها", onAchievements)
            }

            RecentMatchesFeed()
            SocialLinksSection()
        }
    }

    // Once a day, the daily reward.
    if (showDailyReward == true) {
        DailyRewardDialog(onDismiss = settingsViewModel::markDailyRewardSeen)
    }

    // Guest's registration prompt.
    upgradePromptReason.value?.let { reason ->
        AlertDialog(
            onDismissRequest = HomeScreenHomeScreenClosure8x1x1(upgradePromptReason),
            confirmButton = {
                TextButton(onClick = HomeScreenHomeScreenClosure7x1x1(onCompleteAccount, upgradePromptReason)) {
                    Text("ثبت\u200cنام کنید")
                }
            },
            dismissButton = {
                TextButton(onClick = HomeScreenHomeScreenClosure8x1x1(upgradePromptReason)) {
                    Text("بعداً")
                }
            },
            title = {
                Text("ثبت\u200cنام لازم است")
            },
            text = { Text(reason) }
        )
    }
}

@Composable
private fun StatusLine(text: String, color: Color) {
    Text(text, color = color, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
}

@Composable
private fun SectionTitle(text: String, modifier: Modifier = Modifier) {
    Text(text, color = Gold, fontSize = 15.sp, fontWeight = FontWeight.Bold, modifier = modifier)
}

@Composable
private fun RowScope.ModeCard(@DrawableRes image: Int, title: Int, tip: Int, accent: Color, enabled: Boolean, onClick: () -> Unit) {
    GameImageCard(image, stringResource(title), stringResource(tip), accent, Modifier.weight(1f), enabled, onClick)
}

@Composable
private fun ModeRow(gif: String, emoji: String, title: Int, subtitle: Int, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(NavyDeepest.copy(alpha = 0.6f))
            .border(1.dp, Gold.copy(alpha = 0.25f), RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        GifOrEmoji(gif, emoji, 44.dp)
        Column(Modifier.padding(horizontal = 12.dp)) {
            Text(stringResource(title), color = TextOnNavy, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(stringResource(subtitle), color = TextOnNavyDim, fontSize = 11.5.sp)
        }
    }
}

@Composable
private fun RowScope.IconTile(@DrawableRes icon: Int, label: String, onClick: () -> Unit) {
    Tile(label, onClick) { Image(painterResource(icon), contentDescription = label, modifier = Modifier.size(40.dp)) }
}

@Composable
private fun RowScope.GifTile(gif: String, emoji: String, label: String, onClick: () -> Unit) {
    Tile(label, onClick) { GifOrEmoji(gif, emoji, 40.dp) }
}

@Composable
private fun RowScope.Tile(label: String, onClick: () -> Unit, icon: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .weight(1f)
            .clip(RoundedCornerShape(14.dp))
            .background(NavyDeepest.copy(alpha = 0.6f))
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        icon()
        Spacer(Modifier.height(4.dp))
        Text(label, color = TextOnNavy, fontSize = 11.sp, maxLines = 1)
    }
}
