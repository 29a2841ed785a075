package ir.lanbemex.ludoempire.ui.dailyreward

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/** Label of the streak insurance button, showing its coin cost. */
internal fun DailyRewardDialogDailyRewardDialogClosure5x1x2(
    uiStateDelegate: State<DailyRewardUiState>,
): @Composable RowScope.() -> Unit = {
        Text("نجات استریک با " + uiStateDelegate.value.insuranceCostCoins + " سکه")
}
