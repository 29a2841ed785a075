/*
 * Renders the player's profile from ProfileViewModel's uiState. Top to bottom it shows a back and
 * settings bar, a spinner while loading, an error line with a retry that calls refresh, a stats
 * card and a referral card. Each part of the state is drawn on its own, so earlier stats can stay
 * visible under a spinner or an error. A failed referral fetch just leaves its card out.
 * Navigation is left to the three callbacks, which the buttons only invoke.
 */
package ir.lanbemex.ludoempire.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.data.remote.PlayerStatsDto
import ir.lanbemex.ludoempire.data.remote.ReferralInfoDto
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory

/** پروفایل بازیکن: آمار، دستاوردها و کد دعوت. */
@Composable
fun ProfileScreen(
    onBack: () -> Unit = ProfileScreenProfileScreenClosure,
    onOpenSettings: () -> Unit = ProfileScreenProfileScreenClosure2,
    onOpenAchievements: () -> Unit = ProfileScreenProfileScreenClosure3,
    viewModel: ProfileViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    // collectAsState recomposes the screen each time ProfileViewModel publishes a new
    // ProfileUiState copy.
    val uiState by viewModel.uiState.collectAsState()

    // verticalScroll comes before padding, so the 16dp padding lies inside the scrolled content
    // and scrolls with it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("‹ بازگشت") }
            // The weighted spacer takes all free width, pushing the settings button to the far end
            // of the row.
            Spacer(Modifier.weight(1f))
            TextButton(onClick = onOpenSettings) { Text("تنظیمات ⚙") }
        }
        Spacer(Modifier.height(12.dp))

        // Loading is not exclusive with the other parts. A refresh only resets isLoading and
        // errorMessage, so the previous stats and referral remain drawn below the spinner during a
        // retry.
        if (uiState.isLoading) CircularProgressIndicator()
        uiState.errorMessage?.let { error ->
            Text(error, color = MaterialTheme.colorScheme.error)
            // Retry reruns the whole refresh, fetching stats and referral info again.
            TextButton(onClick = viewModel::refresh) { Text("تلاش دوباره") }
        }
        // stats is null both before the first load completes and after a failed stats fetch; in
        // the latter case only the error text and retry button show.
        uiState.stats?.let { stats ->
            StatsCard(stats, onOpenAchievements)
            Spacer(Modifier.height(16.dp))
        }
        // The view model swallows referral failures, so a null referral hides this card without
        // any error text.
        uiState.referral?.let { ReferralCard(it) }
    }
}

@Composable
private fun StatsCard(stats: PlayerStatsDto, onOpenAchievements: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(stats.displayName, style = MaterialTheme.typography.headlineSmall)
            // memberSince is optional, and the line is omitted entirely when it is null.
            stats.memberSince?.let { Text("عضو از $it", style = MaterialTheme.typography.bodySmall) }
            Spacer(Modifier.height(8.dp))
            StatRow("امتیاز رتبه", stats.rankScore)
            StatRow("سکه", stats.coinBalance)
            StatRow("کل بازی‌ها", stats.totalGames)
            StatRow("برد", stats.wins)
            StatRow("باخت", stats.losses)
            // StatRow takes an Int, so the win rate prints as a bare whole number with nothing
            // appended.
            StatRow("درصد برد", stats.winRatePercent)
            StatRow("برد پیاپی فعلی", stats.currentStreak)
            StatRow("بهترین برد پیاپی", stats.bestStreak)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weight makes the achievements text fill the row and pushes the view button
                // to its end.
                Text("دستاوردها: ${stats.achievementsUnlocked}", modifier = Modifier.weight(1f))
                TextButton(onClick = onOpenAchievements) { Text("مشاهده") }
            }
        }
    }
}

@Composable
private fun StatRow(label: String, value: Int) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
        Text(label, modifier = Modifier.weight(1f))
        Text("$value", fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun ReferralCard(referral: ReferralInfoDto) {
    // The context is read here during composition because a composition local cannot be read
    // inside the click lambda; it is passed into the share closure instead.
    val context = LocalContext.current
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("دعوت دوستان", fontWeight = FontWeight.Bold)
            Text("کد دعوت شما: ${referral.code}", style = MaterialTheme.typography.titleMedium)
            Text(
                "دوستِ تازه ${referral.bonusForNewUser} و شما ${referral.bonusForReferrer} سکه هدیه می‌گیرید",
                style = MaterialTheme.typography.bodySmall,
            )
            Text("دعوت‌شده‌ها: ${referral.referredCount} · سکه از دعوت: ${referral.coinsEarnedFromReferrals}")
            Spacer(Modifier.height(8.dp))
            Button(onClick = ProfileScreenReferralCardClosure1x1x1x1(referral, context)) { Text("📤 اشتراک\u200cگذاری") }
        }
    }
}
