package ir.lanbemex.ludoempire.ui.friends

import com.google.gson.JsonParser
import ir.lanbemex.ludoempire.data.remote.FriendsApi
import ir.lanbemex.ludoempire.data.remote.GameApi
import ir.lanbemex.ludoempire.data.repository.FriendsRepository
import ir.lanbemex.ludoempire.data.repository.GameRepository
import ir.lanbemex.ludoempire.ui.StubApp
import ir.lanbemex.ludoempire.ui.StubApp.Companion.stub
import ir.lanbemex.ludoempire.ui.await
import ir.lanbemex.ludoempire.ui.multiplayer.OnlineGameViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FriendsTest {
    private fun friends(app: StubApp) = FriendsViewModel(FriendsRepository(app.api(FriendsApi::class.java)), app.socket)
    private fun online(app: StubApp) = OnlineGameViewModel(app.socket, app.userId, app.auth, GameRepository(app.api(GameApi::class.java)))

    @Test
    fun requestByUsernameAcceptBothListsThenRemove() {
        val a = StubApp.seed("fra"); val b = StubApp.seed("frb")
        val va = friends(a); val vb = friends(b)
        va.sendRequest(b.name)
        await { va.uiState.value.message }
        vb.refresh()
        val request = await { vb.uiState.value.pendingRequests.firstOrNull() }
        assertEquals(a.name, request.fromUsername)

        vb.acceptRequest(request.friendshipId)
        assertTrue(await { vb.uiState.value.friends.singleOrNull { it.userId == a.userId } }.isOnline)
        va.refresh()
        await { va.uiState.value.friends.singleOrNull { it.userId == b.userId } }
        assertTrue(va.uiState.value.activity.any { it.username == b.name })

        va.removeFriend(b.userId, b.name)
        await { va.uiState.value.friends.takeIf { it.isEmpty() } }
        vb.refresh()
        await { vb.uiState.value.takeIf { !it.isLoading && it.friends.isEmpty() } }
    }

    @Test
    fun anInviteReachesTheFriendAndJoiningItOpensTheRoom() {
        val a = StubApp.seed("fia"); val b = StubApp.seed("fib")
        val vb = friends(b)
        await { b.socket.isConnected.takeIf { it } }
        val host = online(a)
        host.createRoom()
        val code = await { host.uiState.value.roomCode }
        host.sendFriendInvite(b.userId)
        assertEquals("فقط دوستانتان را می\u200cتوانید دعوت کنید", await { host.uiState.value.friendInviteStatus })

        stub.call(a.userId, "POST", "friends/request", mapOf("targetUsername" to b.name))
        val id = JsonParser.parseString(stub.call(b.userId, "GET", "friends/requests")).asJsonArray[0].asJsonObject["friendshipId"].asString
        stub.call(b.userId, "POST", "friends/accept", mapOf("friendshipId" to id))
        host.sendFriendInvite(b.userId)
        val invite = await { vb.incomingInvite.value }
        assertEquals(code to a.name, invite.roomCode to invite.fromDisplayName)

        val guest = online(b)
        guest.joinRoom(invite.roomCode)
        assertEquals(code, await { guest.uiState.value.roomCode })
    }
}
