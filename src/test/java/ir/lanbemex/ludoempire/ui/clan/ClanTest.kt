/*
 * Runs clan flows with two accounts, each a StubApp with its own container and ClanViewModel. The
 * owner creates and manages the clan, while the other account searches, joins, is promoted,
 * kicked, or leaves. Actions go through the view models and the attemptCreate and attemptJoin
 * helpers. Every result is awaited on uiState, because responses land on the main looper.
 * StubBackend is also called directly to record a won game for the leaderboard.
 */
package ir.lanbemex.ludoempire.ui.clan

import androidx.compose.runtime.mutableStateOf
import ir.lanbemex.ludoempire.ui.StubApp
import ir.lanbemex.ludoempire.ui.StubApp.Companion.stub
import ir.lanbemex.ludoempire.ui.await
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClanTest {
    private val owner = StubApp.seed("cla")
    private val other = StubApp.seed("clb")
    private val vo = clan(owner)
    private val vm = clan(other)
    /**
     * owner.name minus its three-letter prefix leaves the unique suffix, so each run's clan name
     * differs like the account name does.
     */
    private val name = "کلن" + owner.name.drop(3)

    private fun clan(app: StubApp) = app.vm<ClanViewModel>()
    /**
     * Looks a member up in this view model's own copy of its clan. The result is null until that
     * member appears there.
     */
    private fun ClanViewModel.member(userId: String) = uiState.value.myClan?.members?.firstOrNull { it.userId == userId }

    /** Creates the clan and lets the other account find it and join (or ask to), as the screen does. */
    private fun createAndJoin(policy: String? = null): String {
        attemptCreate(false, vo, mutableStateOf(false), name)
        val id = await { vo.uiState.value.myClan }.id
        if (policy != null) vo.updateProfile("توضیح", "اطلاعیه", policy)
        // Waits until the clan shows the requested join policy, or OPEN when none was set.
        await { vo.uiState.value.myClan?.takeIf { it.joinPolicy == (policy ?: "OPEN") } }
        vm.search(name)
        // The join waits for at least one search result, as a user would find the clan before
        // joining.
        await { vm.uiState.value.searchResults.firstOrNull() }
        attemptJoin(false, vm, mutableStateOf(false), id)
        return id
    }

    @Test
    fun createSearchJoinPromoteKickAndTheLeaderboard() {
        val id = createAndJoin()
        assertEquals("MEMBER", await { vm.member(other.userId) }.role)

        vo.promoteMember(other.userId)
        await { vo.member(other.userId)?.takeIf { it.role == "ADMIN" } }
        vo.kickMember(other.userId)
        await { vo.uiState.value.myClan?.takeIf { it.members.size == 1 } }

        // One won game for the owner should give the clan's leaderboard entry 10 points once
        // refreshed. The board must then be sorted by points, highest first, with ranks 1 to n in
        // order.
        stub.finishGame(owner.userId, true)
        vo.refresh()
        await { vo.uiState.value.clanLeaderboard.singleOrNull { it.clanId == id && it.totalPoints == 10 } }
        val board = vo.uiState.value.clanLeaderboard
        assertEquals(board.sortedByDescending { it.totalPoints }, board)
        assertEquals((1..board.size).toList(), board.map { it.rank })
    }

    @Test
    fun settingsThenRequestAcceptLeaveAndDisband() {
        createAndJoin("APPROVAL")
        val c = vo.uiState.value.myClan!!
        assertEquals("توضیح" to "اطلاعیه", c.description to c.announcement)
        // Under APPROVAL, joining only sends a request. The joiner's info message confirms this,
        // and the owner refreshes to see the request and accept it.
        assertEquals("درخواست شما ارسال شد", await { vm.uiState.value.infoMessage })
        vo.refresh()
        vo.decideJoinRequest(await { vo.uiState.value.joinRequests.firstOrNull() }.userId, true)
        await { vo.member(other.userId) }

        vm.refresh()
        await { vm.member(other.userId) }
        vm.leaveClan()
        // Leaving and disbanding each count as done only once loading has ended with no clan.
        // Disbanding must also show its info message.
        await { vm.uiState.value.takeIf { !it.isLoading && it.myClan == null } }
        vo.disbandClan()
        await { vo.uiState.value.takeIf { it.infoMessage == "کلن منحل شد" && !it.isLoading && it.myClan == null } }
    }
}
