/*
 * Shows a daily login reward dialog driven by the uiState flow of DailyRewardViewModel. On
 * entering composition it asks the view model to refresh, and it draws nothing until the state has
 * a reward to claim or a claim to report. The confirm slot either claims through the view model or
 * just calls onDismiss. The body switches between a summary of what was just claimed and a preview
 * of the next reward, then adds any error text and a streak-at-risk section with an optional
 * insurance button.
 */
package ir.lanbemex.ludoempire.ui.dailyreward

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory

@Composable
fun DailyRewardDialog(
    onDismiss: () -> Unit,
    viewModel: DailyRewardViewModel = viewModel(factory = LocalAppViewModelFactory.current)
) {
    // The State object is kept alongside the delegated value because the insurance button's
    // content receives the State object itself.
    val uiStateDelegate = viewModel.uiState.collectAsState()
    val uiState by uiStateDelegate
    
    // Keyed on Unit, so refresh runs once each time the dialog enters composition, not on every
    // state change.
    LaunchedEffect(Unit) {
        viewModel.refresh()
    }
    
    // Don't show if loading or if user already claimed today
    if (uiState.isLoading || (!uiState.canClaim && uiState.justClaimedCoins == null)) {
        // Worked case: with isLoading false, canClaim false and justClaimedCoins null, the
        // function returns before AlertDialog. After a claim, a non-null justClaimedCoins keeps
        // the dialog visible even though canClaim is now false.
        return
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            if (uiState.canClaim) {
                // Once canClaim turns false, this slot becomes a close button wired to onDismiss.
                Button(onClick = DailyRewardDialogDailyRewardDialogClosure3x1(viewModel)) {
                    Text("دریافت")
                }
            } else {
                TextButton(onClick = onDismiss) { Text("بستن") }
            }
        },
        dismissButton = {
            if (uiState.canClaim) {
                // This secondary button appears only while a claim is pending. After claiming, the
                // single close button handles dismissal.
                TextButton(onClick = onDismiss) { Text("بعداً") }
            }
        },
        title = { Text("جایزه ورود روزانه") },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A non-null justClaimedCoins takes precedence over previewing nextRewardCoins.
                if (uiState.justClaimedCoins != null) {
                    Text("🎉 ${uiState.justClaimedCoins} سکه گرفتید!")
                    Spacer(Modifier.height(8.dp))
                    Text("استریک ورود روزانه: ${uiState.currentStreak} روز")
                } else {
                    Text("امروز ${uiState.nextRewardCoins} سکه منتظرتونه")
                    Spacer(Modifier.height(8.dp))
                    Text("استریک فعلی: ${uiState.currentStreak} روز")
                }
                // Shown under either branch whenever errorMessage is non-null.
                uiState.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                
                // Show insurance option when streak is at risk
                if (uiState.streakAtRisk || uiState.justSavedStreak) {
                    Spacer(Modifier.height(16.dp))
                    Text(
                        "⚠️ دیروز رو از دست دادید - استریکتون در خطره!",
                        color = MaterialTheme.colorScheme.error
                    )
                    
                    // justSavedStreak is checked first, so a saved streak shows the confirmation
                    // instead of the button even if canUseInsurance is still true.
                    if (uiState.justSavedStreak) {
                        Spacer(Modifier.height(8.dp))
                        Text(
                            "✅ استریکتون نجات پیدا کرد!",
                            color = Color(0xFF2E9B4F)
                        )
                    } else if (uiState.canUseInsurance) {
                        Spacer(Modifier.height(8.dp))
                        // Both the click handler and the content come from closure objects. The
                        // content gets the State object rather than a snapshot value.
                        OutlinedButton(
                            onClick = DailyRewardDialogDailyRewardDialogClosure5x1x1(viewModel),
                            content = DailyRewardDialogDailyRewardDialogClosure5x1x2(uiStateDelegate)
                        )
                        Text(
                            "فقط یک\u200cبار در ماه",
                            color = Color.Gray,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }
    )
}
