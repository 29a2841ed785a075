/*
 * Checks the leaderboard, achievements, quests and season views of a seeded account after wins
 * recorded straight into StubBackend with finishGame. JUnit makes a new instance per test, so the
 * me property gives each test its own freshly seeded account. View models come from that account's
 * StubApp, and await reads their uiState until the expected data is there.
 */
package ir.lanbemex.ludoempire.ui.leaderboard

import ir.lanbemex.ludoempire.ui.StubApp
import ir.lanbemex.ludoempire.ui.StubApp.Companion.stub
import ir.lanbemex.ludoempire.ui.achievements.AchievementsViewModel
import ir.lanbemex.ludoempire.ui.await
import ir.lanbemex.ludoempire.ui.quests.QuestsViewModel
import ir.lanbemex.ludoempire.ui.season.SeasonViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RanksTest {
    private val me = StubApp.seed("rk")

    /**
     * finishGame with true records a won game for the user, once per repetition.
     */
    private fun win(app: StubApp, times: Int) = repeat(times) { stub.finishGame(app.userId, true) }

    @Test
    fun leaderboardRanksPlayersAndMarksTheCurrentOne() {
        val other = StubApp.seed("rko")
        win(me, 2); win(other, 1)
        val vm = me.vm<LeaderboardViewModel>()
        val data = await { vm.uiState.value.data }
        val top = data.topPlayers
        // The list must already be sorted by descending score and ranked 1 to n without gaps.
        assertEquals(top.sortedByDescending { it.score }, top)
        assertEquals((1..top.size).toList(), top.map { it.rank })
        // rank is 1-based, so rank minus one indexes the current user's own entry.
        assertEquals(me.userId, top[data.currentUser!!.rank - 1].userId)
        // Two wins must place me ahead of the other player's one.
        assertEquals(true, top.indexOfFirst { it.userId == me.userId } < top.indexOfFirst { it.userId == other.userId })
    }

    @Test
    fun achievementsShowLockedAndUnlocked() {
        win(me, 1)
        val vm = me.vm<AchievementsViewModel>()
        val list = await { vm.uiState.value.achievements.takeIf { it.isNotEmpty() } }
        // One win unlocks exactly these two codes, in this order.
        assertEquals(listOf("FIRST_GAME", "FIRST_WIN"), list.filter { it.unlocked }.map { it.code })
        // At least one achievement stays locked with no unlock time.
        assertEquals(true, list.any { !it.unlocked && it.unlockedAt == null })
    }

    @Test
    fun aCompletedQuestIsClaimedOnceAndAddsItsCoins() {
        win(me, 1)
        val before = stub.profileOf(me.userId)!!.coinBalance
        val vm = me.vm<QuestsViewModel>()
        vm.refresh()
        // After one win exactly one daily quest is completed.
        val quest = await { vm.uiState.value.data }.daily.single { it.completed }
        vm.claim(quest.code)
        assertEquals(quest.rewardCoins, await { vm.uiState.value.justClaimedCoins })
        // The profile balance must rise by the quest's reward from the balance read before
        // claiming.
        await { me.container.authRepository.profile.value?.takeIf { it.coinBalance == before + quest.rewardCoins } }
        await { vm.uiState.value.data?.daily?.single { it.code == quest.code }?.takeIf { it.claimed } }

        // Clearing the message resets justClaimedCoins, so the null check below refers only to the
        // second claim.
        vm.clearClaimedMessage()
        vm.claim(quest.code)
        await { vm.uiState.value.errorMessage }
        assertNull(vm.uiState.value.justClaimedCoins)
        // The second claim fails with an error and leaves the balance at its value after the first
        // claim.
        assertEquals(before + quest.rewardCoins, stub.profileOf(me.userId)!!.coinBalance)
    }

    @Test
    fun theSeasonBoardListsItsTiers() {
        val silver = StubApp.seed("rks")
        // Ten wins put this player in SILVER, while me, with no wins, stays BRONZE at 0 points.
        win(silver, 10)
        val vm = me.vm<SeasonViewModel>()
        vm.refresh()
        val data = await { vm.uiState.value.data }
        assertEquals("SILVER", data.topPlayers.single { it.userId == silver.userId }.tier)
        assertEquals("BRONZE" to 0, data.currentUser!!.tier to data.currentUser!!.points)
        assertEquals(true, data.season.name.isNotBlank())
    }
}
