/*
 * Shows the friends hub: a field for sending friend requests by username, pending requests to
 * accept, the friends list with online state, and recent friend activity. It reads
 * FriendsViewModel's uiState and incomingInvite flows and keeps two pieces of screen-only state:
 * the username being typed and the friend awaiting removal. Every change goes through view-model
 * calls. Game invites and room joins are handed to the caller through onInviteFriend and
 * onJoinRoom. Status text clears itself after a short delay, and two dialogs overlay the list when
 * their triggering value is non-null.
 */
package ir.lanbemex.ludoempire.ui.friends

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.data.remote.FriendDto
import ir.lanbemex.ludoempire.di.LocalAppViewModelFactory
import ir.lanbemex.ludoempire.ui.common.PuffyButton
import ir.lanbemex.ludoempire.ui.common.PuffyStyle
import ir.lanbemex.ludoempire.ui.common.WarmScreenBackground
import ir.lanbemex.ludoempire.ui.theme.Gold
import ir.lanbemex.ludoempire.ui.theme.NavyLight
import ir.lanbemex.ludoempire.ui.theme.PlayerGreen
import ir.lanbemex.ludoempire.ui.theme.PlayerRed
import ir.lanbemex.ludoempire.ui.theme.TextOnNavy
import ir.lanbemex.ludoempire.ui.theme.TextOnNavyDim
import kotlinx.coroutines.delay

@Composable
fun FriendsScreen(
    onInviteFriend: (FriendDto) -> Unit,
    onJoinRoom: (String) -> Unit,
    viewModel: FriendsViewModel = viewModel(factory = LocalAppViewModelFactory.current),
) {
    val state by viewModel.uiState.collectAsState()
    val invite by viewModel.incomingInvite.collectAsState()
    // Plain remember, so the typed username is lost on configuration change.
    var username by remember { mutableStateOf("") }
    // Non-null means the remove-confirmation dialog is showing for that friend; removal never
    // happens straight from the list.
    var pendingRemove by remember { mutableStateOf<FriendDto?>(null) }

    // Keyed on both texts, so a new message or error restarts the effect. The 2500 ms wait
    // therefore counts from the latest one, and clearMessages then wipes both.
    LaunchedEffect(state.message, state.error) {
        if (state.message != null || state.error != null) {
            delay(2_500)
            viewModel.clearMessages()
        }
    }

    WarmScreenBackground {
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                Text("👥 " + stringResource(R.string.fr_title), color = TextOnNavy, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = username,
                        onValueChange = { username = it },
                        placeholder = { Text(stringResource(R.string.fr_username_hint)) },
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                    Spacer(Modifier.width(8.dp))
                    // Sends the trimmed name and empties the field at once, without waiting for
                    // the result. For example, "  ali " is sent as "ali". The button is disabled
                    // while the field is blank, so a whitespace-only name is never sent.
                    PuffyButton(
                        text = stringResource(R.string.fr_add),
                        onClick = { viewModel.sendRequest(username.trim()); username = "" },
                        enabled = username.isNotBlank(),
                        modifier = Modifier.width(96.dp),
                        height = 46.dp,
                    )
                }
                // Message and error each show only while non-null. Both live in the header item,
                // so they scroll with the list.
                state.message?.let { Text(it, color = PlayerGreen, fontSize = 13.sp) }
                state.error?.let { Text(it, color = PlayerRed, fontSize = 13.sp) }
                if (state.isLoading) CircularProgressIndicator(color = Gold)
            }

            // Both the section title and its rows are added only when requests exist.
            if (state.pendingRequests.isNotEmpty()) {
                item { SectionTitle(stringResource(R.string.fr_pending)) }
                items(state.pendingRequests) { request ->
                    FriendCard {
                        Text(request.fromUsername, color = TextOnNavy, modifier = Modifier.weight(1f))
                        // Acceptance is keyed by friendshipId, not by the sender's user id.
                        TextButton(onClick = { viewModel.acceptRequest(request.friendshipId) }) {
                            Text(stringResource(R.string.fr_accept), color = PlayerGreen)
                        }
                    }
                }
            }

            item { SectionTitle(stringResource(R.string.fr_list)) }
            // The empty text is held back while loading, so it does not flash before the first
            // list arrives.
            if (state.friends.isEmpty() && !state.isLoading) {
                item { Text(stringResource(R.string.fr_empty), color = TextOnNavyDim) }
            }
            items(state.friends) { friend ->
                FriendCard {
                    // A 10 dp dot shows presence: green when online, dim otherwise. The status
                    // text below says the same.
                    Box(
                        Modifier.size(10.dp).clip(CircleShape)
                            .background(if (friend.isOnline) PlayerGreen else TextOnNavyDim)
                    )
                    Spacer(Modifier.width(8.dp))
                    Column(Modifier.weight(1f)) {
                        Text(friend.username, color = TextOnNavy, fontWeight = FontWeight.Bold)
                        Text(
                            stringResource(if (friend.isOnline) R.string.fr_online else R.string.fr_offline),
                            color = TextOnNavyDim,
                            fontSize = 12.sp,
                        )
                    }
                    // Inviting is left to the caller, which gets the whole FriendDto.
                    TextButton(onClick = { onInviteFriend(friend) }) {
                        Text(stringResource(R.string.fr_invite), color = Gold)
                    }
                    // Only marks the friend; the confirmation dialog below does the actual
                    // removal.
                    TextButton(onClick = { pendingRemove = friend }) {
                        Text(stringResource(R.string.fr_remove), color = PlayerRed)
                    }
                }
            }

            // The activity section appears only when there are entries. Each entry is one line of
            // username and message.
            if (state.activity.isNotEmpty()) {
                item { SectionTitle(stringResource(R.string.fr_activity)) }
                items(state.activity) { entry ->
                    Text("• ${entry.username}: ${entry.message}", color = TextOnNavyDim, fontSize = 13.sp)
                }
            }
        }
    }

    // Confirming passes both userId and username to removeFriend. Confirm, cancel and tapping
    // outside all reset pendingRemove, which closes the dialog.
    pendingRemove?.let { friend ->
        AlertDialog(
            onDismissRequest = { pendingRemove = null },
            title = { Text(stringResource(R.string.fr_remove_title)) },
            text = { Text(stringResource(R.string.fr_remove_msg, friend.username)) },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.removeFriend(friend.userId, friend.username)
                    pendingRemove = null
                }) { Text(stringResource(R.string.fr_remove_friend), color = PlayerRed) }
            },
            dismissButton = {
                TextButton(onClick = { pendingRemove = null }) { Text(stringResource(R.string.common_cancel)) }
            },
        )
    }

    // Shown while the view model holds an incoming invite. Join dismisses it before calling
    // onJoinRoom with the room code; decline and tapping outside only dismiss.
    invite?.let { incoming ->
        AlertDialog(
            onDismissRequest = { viewModel.dismissIncomingInvite() },
            title = { Text(stringResource(R.string.fr_game_invite)) },
            text = { Text(stringResource(R.string.fr_invited_you, incoming.fromDisplayName)) },
            confirmButton = {
                PuffyButton(
                    text = stringResource(R.string.fr_join),
                    onClick = {
                        viewModel.dismissIncomingInvite()
                        onJoinRoom(incoming.roomCode)
                    },
                    style = PuffyStyle.Green,
                    modifier = Modifier.width(120.dp),
                    height = 44.dp,
                )
            },
            dismissButton = {
                TextButton(onClick = { viewModel.dismissIncomingInvite() }) { Text(stringResource(R.string.fr_decline)) }
            },
        )
    }
}

@Composable
private fun SectionTitle(text: String) {
    // The top padding separates each section from the rows above it.
    Text(text, color = Gold, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
}

/**
 * The content runs in RowScope, so callers can give a child weight(1f) to push the buttons to the
 * end.
 */
@Composable
private fun FriendCard(content: @Composable RowScope.() -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(NavyLight.copy(alpha = 0.35f))
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}
