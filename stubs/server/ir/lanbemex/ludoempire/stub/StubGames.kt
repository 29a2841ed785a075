// Stand-in for the Ludo Empire game server, for tests and local runs: the rules after a game (coins, rank,
// season, clan points, quests, achievements, match history), the leaderboards and the daily reward.
package ir.lanbemex.ludoempire.stub

import ir.lanbemex.ludoempire.data.remote.AchievementDto
import ir.lanbemex.ludoempire.data.remote.ClaimQuestResponse
import ir.lanbemex.ludoempire.data.remote.DailyRewardClaimResponse
import ir.lanbemex.ludoempire.data.remote.DailyRewardStatusResponse
import ir.lanbemex.ludoempire.data.remote.EligibilityResponse
import ir.lanbemex.ludoempire.data.remote.FinishSessionResponse
import ir.lanbemex.ludoempire.data.remote.LeaderboardEntryDto
import ir.lanbemex.ludoempire.data.remote.LeaderboardResponse
import ir.lanbemex.ludoempire.data.remote.MatchmakingPreviewEntry
import ir.lanbemex.ludoempire.data.remote.QuestDto
import ir.lanbemex.ludoempire.data.remote.QuestsResponse
import ir.lanbemex.ludoempire.data.remote.RecentMatchFeedItemDto
import ir.lanbemex.ludoempire.data.remote.RecentMatchPlayerDto
import ir.lanbemex.ludoempire.data.remote.SeasonInfoDto
import ir.lanbemex.ludoempire.data.remote.SeasonLeaderboardEntryDto
import ir.lanbemex.ludoempire.data.remote.SeasonLeaderboardResponse
import ir.lanbemex.ludoempire.data.remote.StartSessionResponse
import ir.lanbemex.ludoempire.data.remote.StreakInsuranceResponse
import java.time.Duration
import java.time.Instant
import java.time.YearMonth

internal class Session(val userId: String, val startedAt: Instant, var finished: Boolean = false)
internal class Match(val id: String, val at: Instant, val durationSec: Int, val players: List<RecentMatchPlayerDto>)

private class QuestDef(val code: String, val title: String, val weekly: Boolean, val target: Int, val reward: Int,
                       val count: (List<GameResult>) -> Int)

private class AchievementDef(val code: String, val title: String, val icon: String, val test: (User) -> Boolean)

private val QUESTS = listOf(
    QuestDef("DAILY_PLAY_3", "۳ بازی انجام بده", false, 3, 20) { it.size },
    QuestDef("DAILY_WIN_1", "یک بازی را ببر", false, 1, 30) { r -> r.count { it.won } },
    QuestDef("DAILY_KILL_5", "۵ مهره‌ی حریف را بزن", false, 5, 25) { r -> r.sumOf { it.kills } },
    QuestDef("WEEKLY_WIN_10", "۱۰ بازی را ببر", true, 10, 150) { r -> r.count { it.won } },
    QuestDef("WEEKLY_PLAY_25", "۲۵ بازی انجام بده", true, 25, 100) { it.size },
)

private val ACHIEVEMENTS = listOf(
    AchievementDef("FIRST_GAME", "اولین بازی", "dice") { it.games >= 1 },
    AchievementDef("FIRST_WIN", "اولین پیروزی", "trophy") { it.wins >= 1 },
    AchievementDef("STREAK_3", "سه برد پیاپی", "fire") { it.bestStreak >= 3 },
    AchievementDef("HUNTER_10", "شکارچی مهره", "sword") { it.kills >= 10 },
    AchievementDef("WINS_10", "ده پیروزی", "medal") { it.wins >= 10 },
    AchievementDef("GAMES_50", "کهنه‌کار", "star") { it.games >= 50 },
)

private const val TOP = 50
private const val RANK_WIN = 20
private const val RANK_LOSS = 5
private const val POINTS_WIN = 10
private const val POINTS_PLAY = 2
private const val INSURANCE_COST = 50
private val TIERS = listOf(1500 to "DIAMOND", 700 to "PLATINUM", 300 to "GOLD", 100 to "SILVER", 0 to "BRONZE")

private fun StubBackend.periodKey(at: Instant, weekly: Boolean): String =
    at.atZone(zone).toLocalDate().let { if (weekly) weekKey(it) else it.toString() }

internal fun StubBackend.seasonKey(): String = YearMonth.from(today()).toString()
internal fun StubBackend.seasonPoints(u: User): Int = if (u.seasonKey == seasonKey()) u.seasonPoints else 0

private fun StubBackend.quests(u: User): List<QuestDto> = QUESTS.map { q ->
    val key = periodKey(now(), q.weekly)
    val progress = minOf(q.count(u.results.filter { periodKey(it.at, q.weekly) == key }), q.target)
    QuestDto(q.code, q.title, q.target, q.reward, progress, progress >= q.target, "${q.code}@$key" in u.claimedQuests)
}

/** After-game rules for [u]: coins, rank, streak, season and clan points, quests, achievements. */
internal fun StubBackend.applyGame(u: User, won: Boolean, kills: Int): FinishSessionResponse {
    val doneBefore = quests(u).filter { it.completed }.map { it.code }.toSet()
    val at = now()
    u.results.removeAll { it.at.isBefore(at.minus(Duration.ofDays(8))) }
    u.results += GameResult(at, won, kills)
    u.games++
    u.kills += kills
    u.lastPlayedAt = at
    if (won) u.wins++
    u.streak = if (won) u.streak + 1 else 0
    u.bestStreak = maxOf(u.bestStreak, u.streak)
    u.coins += if (won) config.coinsOnWin else config.coinsOnLoss
    u.rankScore = maxOf(0, u.rankScore + if (won) RANK_WIN else -RANK_LOSS)
    val points = if (won) POINTS_WIN else POINTS_PLAY
    u.seasonPoints = seasonPoints(u) + points
    u.seasonKey = seasonKey()
    addClanPoints(u, points)
    if (won) activity(u, "GAME_WON", "یک بازی را برد")
    val unlocked = ACHIEVEMENTS.filter { it.code !in u.achievements && it.test(u) }.map {
        u.achievements[it.code] = at
        activity(u, "ACHIEVEMENT", "دستاورد «${it.title}» را باز کرد")
        it.title
    }
    return FinishSessionResponse(u.coins, u.streak, unlocked, quests(u).filter { it.completed && it.code !in doneBefore }.map { it.code })
}

private fun StubBackend.feed(u: User, take: Int): List<RecentMatchFeedItemDto> {
    val mine = matches.filter { m -> m.players.any { it.userId == u.id } }.asReversed()
    val groups = mutableListOf<MutableList<Match>>()
    for (m in mine) {
        val last = groups.lastOrNull()
        if (last != null && last[0].players.map { it.userId }.toSet() == m.players.map { it.userId }.toSet()) last += m
        else groups += mutableListOf(m)
    }
    return groups.take(take).map { g ->
        val m = g[0]
        val wins = g.flatMap { it.players }.filter { it.isWinner }.groupingBy { it.userId }.eachCount()
        RecentMatchFeedItemDto(if (g.size > 1) "grouped" else "match", m.id, m.at.toString(), m.durationSec, m.players,
            g.size, wins, m.at.toString())
    }
}

private fun StubBackend.dailyStatus(u: User): DailyRewardStatusResponse {
    val t = today()
    val claimedToday = u.lastDailyClaim == t
    val continues = claimedToday || u.lastDailyClaim == t.minusDays(1)
    val atRisk = !continues && u.dailyStreak > 0 && u.lastDailyClaim == t.minusDays(2)
    val next = if (continues) u.dailyStreak + 1 else 1
    return DailyRewardStatusResponse(!claimedToday, if (continues || atRisk) u.dailyStreak else 0, dailyCoins(next),
        atRisk, atRisk && u.coins >= INSURANCE_COST, INSURANCE_COST)
}

private fun dailyCoins(streak: Int) = 10 + 10 * minOf(streak, 7)

private fun StubBackend.ranked(score: (User) -> Int): List<Pair<Int, User>> =
    users.values.sortedWith(compareByDescending<User>(score).thenBy { it.createdAt }).mapIndexed { i, u -> i + 1 to u }

internal fun StubBackend.gameRoute(r: Req): Any? = when ("${r.method} ${r.path}") {
    "GET game/eligibility" -> me(r).let {
        if (it.coins >= config.entryFeeCoins) EligibilityResponse(true) else EligibilityResponse(false, "COIN_ZERO")
    }
    "POST game/start" -> {
        val u = me(r)
        if (u.coins < config.entryFeeCoins) fail(400, "سکه‌ی کافی برای شروع بازی ندارید")
        u.coins -= config.entryFeeCoins
        StartSessionResponse(nextId("g").also { sessions[it] = Session(u.id, now()) })
    }
    "POST game/finish" -> {
        val u = me(r)
        val s = sessions[r.s("gameSessionId")]?.takeIf { it.userId == u.id } ?: fail(404, "بازی پیدا نشد")
        if (s.finished) fail(400, "نتیجه‌ی این بازی قبلاً ثبت شده است")
        s.finished = true
        val won = r.b("isWinner") == true
        val kills = r.i("killCount") ?: 0
        matches += Match(nextId("m"), now(), Duration.between(s.startedAt, now()).seconds.toInt(), listOf(
            RecentMatchPlayerDto(u.id, u.displayName, u.avatarUrl, won, kills, if (won) 4 else 0),
            RecentMatchPlayerDto("ai", "ربات", null, !won, 0, if (won) 0 else 4),
        ))
        applyGame(u, won, kills)
    }
    "GET game/matchmaking-preview" -> me(r).let { u ->
        users.values.filter { it !== u }.sortedByDescending { it.lastSeen }.take(8)
            .map { MatchmakingPreviewEntry(it.id, it.displayName, it.avatarUrl) }
    }
    "GET match-history/recent" -> feed(me(r), r.q("take")?.toIntOrNull() ?: 8)
    "GET leaderboard" -> {
        val u = me(r)
        val all = ranked { it.rankScore }.map { (rank, p) -> LeaderboardEntryDto(rank, p.id, p.displayName, p.rankScore) }
        val mine = all.first { it.userId == u.id }
        LeaderboardResponse(all.take(TOP), mine, mine.rank <= TOP)
    }
    "GET season/leaderboard" -> {
        val u = me(r)
        val month = YearMonth.from(today())
        val season = SeasonInfoDto(month.toString(), "فصل $month", month.plusMonths(1).atDay(1).atStartOfDay(zone).toInstant().toString())
        val all = ranked { seasonPoints(it) }.map { (rank, p) ->
            val points = seasonPoints(p)
            SeasonLeaderboardEntryDto(rank, p.id, p.displayName, points, TIERS.first { points >= it.first }.second)
        }
        val mine = all.first { it.userId == u.id }
        SeasonLeaderboardResponse(season, all.take(TOP), mine, mine.rank <= TOP)
    }
    "GET achievements" -> me(r).let { u ->
        ACHIEVEMENTS.map { AchievementDto(it.code, it.title, it.icon, it.code in u.achievements, u.achievements[it.code]?.toString()) }
    }
    "GET quests" -> quests(me(r)).let { q -> QuestsResponse(q.filter { it.code.startsWith("DAILY") }, q.filter { it.code.startsWith("WEEKLY") }) }
    "POST quests/claim" -> {
        val u = me(r)
        val q = quests(u).firstOrNull { it.code == r.s("questCode") } ?: fail(404, "ماموریت پیدا نشد")
        if (!q.completed) fail(400, "ماموریت هنوز کامل نشده است")
        if (q.claimed) fail(400, "جایزه‌ی این ماموریت قبلاً دریافت شده است")
        u.claimedQuests += "${q.code}@${periodKey(now(), q.code.startsWith("WEEKLY"))}"
        u.coins += q.rewardCoins
        ClaimQuestResponse(q.rewardCoins, u.coins)
    }
    "GET daily-reward/status" -> dailyStatus(me(r))
    "POST daily-reward/claim" -> {
        val u = me(r)
        val status = dailyStatus(u)
        if (!status.canClaim) fail(400, "پاداش امروز را قبلاً گرفته‌اید")
        u.dailyStreak = if (u.lastDailyClaim == today().minusDays(1)) u.dailyStreak + 1 else 1
        u.lastDailyClaim = today()
        u.coins += status.nextRewardCoins
        DailyRewardClaimResponse(u.dailyStreak, status.nextRewardCoins, u.coins)
    }
    "POST daily-reward/use-streak-insurance" -> {
        val u = me(r)
        val status = dailyStatus(u)
        if (!status.streakAtRisk) fail(400, "استریک شما در خطر نیست")
        if (!status.canUseInsurance) fail(400, "سکه‌ی کافی ندارید")
        u.coins -= INSURANCE_COST
        u.lastDailyClaim = today().minusDays(1)
        StreakInsuranceResponse(u.coins, u.dailyStreak)
    }
    else -> Miss
}
