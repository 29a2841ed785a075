/*
 * Drives FriendsViewModel for two accounts seeded through StubApp against the StubBackend server,
 * covering a friend request round trip and an invite into an online room. Each account has its own
 * StubApp, so a change made by one side shows on the other only after a refresh or a realtime
 * event. The await helper returns the first non-null value of its lambda, which is why conditions
 * are written with takeIf.
 */
package ir.lanbemex.ludoempire.ui.friends

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import ir.lanbemex.ludoempire.R
import ir.lanbemex.ludoempire.ui.StubApp
import ir.lanbemex.ludoempire.ui.StubApp.Companion.stub
import ir.lanbemex.ludoempire.ui.await
import ir.lanbemex.ludoempire.ui.multiplayer.OnlineGameViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FriendsTest {
    @get:Rule val compose = createComposeRule()
    private fun friends(app: StubApp) = app.vm<FriendsViewModel>()
    private fun online(app: StubApp) = app.vm<OnlineGameViewModel>()

    @Test
    fun requestByUsernameAcceptBothListsThenRemove() {
        val a = StubApp.seed("fra"); val b = StubApp.seed("frb")
        val va = friends(a); val vb = friends(b)
        va.sendRequest(b.name)
        // The request's outcome is only awaited as some message appearing; vb then refreshes
        // because it loaded before the request existed.
        await { va.uiState.value.message }
        vb.refresh()
        val request = await { vb.uiState.value.pendingRequests.firstOrNull() }
        assertEquals(a.name, request.fromUsername)

        vb.acceptRequest(request.friendshipId)
        // The accepted friend appears in vb's list and is asserted to be online.
        assertTrue(await { vb.uiState.value.friends.singleOrNull { it.userId == a.userId } }.isOnline)
        va.refresh()
        await { va.uiState.value.friends.singleOrNull { it.userId == b.userId } }
        // After the friendship, a's activity list includes b.
        assertTrue(va.uiState.value.activity.any { it.username == b.name })

        va.removeFriend(b.userId, b.name)
        // takeIf yields null while the list still has entries, so await keeps waiting until the
        // removal empties it.
        await { va.uiState.value.friends.takeIf { it.isEmpty() } }
        vb.refresh()
        // The isLoading check keeps an empty list from before the refresh finished from passing as
        // the result of the removal.
        await { vb.uiState.value.takeIf { !it.isLoading && it.friends.isEmpty() } }
    }

    @Test
    fun anInviteReachesTheFriendAndJoiningItOpensTheRoom() {
        val a = StubApp.seed("fia"); val b = StubApp.seed("fib")
        val vb = friends(b)
        var joined: String? = null
        // The screen is composed so its join button can be clicked; onJoinRoom stores the code it
        // receives.
        compose.setContent { FriendsScreen(onInviteFriend = {}, onJoinRoom = { joined = it }, viewModel = vb) }
        // The invite reaches vb through its realtime socket, so the socket must be connected
        // before the host sends it.
        await { b.container.realtimeSocket.isConnected.takeIf { it } }
        val host = online(a)
        host.createRoom()
        val code = await { host.uiState.value.roomCode }
        host.sendFriendInvite(b.userId)
        // Before the two are friends, the invite only sets this status text on the host.
        assertEquals("فقط دوستانتان را می\u200cتوانید دعوت کنید", await { host.uiState.value.friendInviteStatus })

        // The friendship is made straight through StubBackend's REST calls: a requests, b reads
        // its first pending friendshipId from the JSON array and accepts it.
        stub.call(a.userId, "POST", "friends/request", mapOf("targetUsername" to b.name))
        val id = JsonParser.parseString(stub.call(b.userId, "GET", "friends/requests")).asJsonArray[0].asJsonObject["friendshipId"].asString
        stub.call(b.userId, "POST", "friends/accept", mapOf("friendshipId" to id))
        host.sendFriendInvite(b.userId)
        // Now that they are friends, the same invite arrives on vb, naming a as the sender.
        assertEquals(a.name, await { vb.incomingInvite.value }.fromDisplayName)
        // Clicking the fr_join button hands the room code to onJoinRoom.
        compose.onNodeWithText(ApplicationProvider.getApplicationContext<android.content.Context>().getString(R.string.fr_join)).performClick()
        assertEquals(code, joined)

        val guest = online(b)
        // Joining with that code puts the guest in the host's room.
        guest.joinRoom(joined!!)
        assertEquals(code, await { guest.uiState.value.roomCode })
    }
}
