package ir.lanbemex.ludoempire.ui.multiplayer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.NavyDeepest
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy

/**
 * Rematch request controls. Derives the "player has requested" visual state from
 * [rematchRequestedBy] and delegates the actual request to [onRequestRematch].
 *
 * @param myUserId id of the current user (used to disable the button after the player has
 *   already requested a rematch).
 * @param rematchRequestedBy set of userIds that have already requested a rematch.
 * @param rematchDeclinedBy userId that declined the rematch, or null.
 * @param onRequestRematch fired when the player taps the request-rematch button.
 */
@Composable
fun RematchControls(
    myUserId: String?,
    rematchRequestedBy: Set<String>,
    rematchDeclinedBy: String?,
    onRequestRematch: () -> Unit,
) {
    // Whether *this* player has already requested a rematch; disables the button and shows a
    // waiting state instead.
    val iRequested = myUserId != null && rematchRequestedBy.contains(myUserId)
    // True when someone else has requested a rematch and this player has not yet.
    val showOpponentRequestedHint = rematchRequestedBy.isNotEmpty() && !iRequested

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Disabled once this player's id is in the request set, so repeat taps never reach
        // onRequestRematch; a null myUserId keeps it enabled.
        Button(
            onClick = onRequestRematch,
            enabled = !iRequested,
            colors = ButtonDefaults.buttonColors(
                containerColor = Gold,
                contentColor = NavyDeepest,
                disabledContainerColor = Gold.copy(alpha = 0.5f),
                disabledContentColor = NavyDeepest.copy(alpha = 0.7f),
            ),
        ) {
            // The pending state offers no cancel; the label only returns when the id leaves
            // rematchRequestedBy.
            if (iRequested) {
                CircularProgressIndicator(
                    modifier = Modifier.size(14.dp),
                    color = NavyDeepest,
                    strokeWidth = 2.dp,
                )
                Spacer(Modifier.width(8.dp))
                Text("منتظرِ حریف...")
            } else {
                Text("بازی مجدد \uD83D\uDD01")
            }
        }

        // Shown whenever the set is non-empty and lacks this player, so with a null myUserId any
        // request triggers the hint.
        if (showOpponentRequestedHint) {
            // The spacer sits inside the condition so no gap remains when the hint is hidden.
            Spacer(Modifier.height(6.dp))
            Text(
                text = "حریف می‌خواهد دوباره بازی کند",
                color = Gold,
                fontSize = 12.sp,
            )
        }

        // Shown whoever declined and independent of the request state, so it can appear together
        // with the hint above.
        if (rematchDeclinedBy != null) {
            Spacer(Modifier.height(6.dp))
            Text(
                text = "حریف بازیِ مجدد را نپذیرفت",
                color = TextOnNavy,
                fontSize = 12.sp,
            )
        }
    }
}
