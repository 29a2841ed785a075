// Stand-in for the Ludo Empire game server's social side, for tests and local runs: friendships, requests,
// presence, activity, blocks and reports, and clans with members, roles, join requests, settings, points, war.
package ir.lanbemex.ludoempire.stub

import ir.lanbemex.ludoempire.data.remote.BlockedUserDto
import ir.lanbemex.ludoempire.data.remote.ClanJoinRequestDto
import ir.lanbemex.ludoempire.data.remote.ClanLeaderboardEntryDto
import ir.lanbemex.ludoempire.data.remote.ClanMemberDto
import ir.lanbemex.ludoempire.data.remote.ClanSearchResultDto
import ir.lanbemex.ludoempire.data.remote.ClanWarDto
import ir.lanbemex.ludoempire.data.remote.FriendActivityDto
import ir.lanbemex.ludoempire.data.remote.FriendDto
import ir.lanbemex.ludoempire.data.remote.MyClanDto
import ir.lanbemex.ludoempire.data.remote.PendingFriendRequestDto
import java.time.Duration
import java.time.Instant

internal class Friendship(val id: String, val from: String, val to: String, var accepted: Boolean = false)
internal class Activity(val userId: String, val type: String, val message: String, val at: Instant)
internal class Report(val from: String, val target: String, val reason: String, val note: String?)

internal class ClanMember(val userId: String, var role: String, val joinedAt: Instant) {
    var points = 0
    var weeklyKey = ""
    var weekly = 0
}

internal class Clan(val id: String, val name: String, var ownerId: String, val createdAt: Instant) {
    val members = LinkedHashMap<String, ClanMember>()
    val requests = LinkedHashMap<String, Instant>()
    var description: String? = null
    var announcement: String? = null
    var joinPolicy = "OPEN"
    var points = 0
    var weeklyKey = ""
    var weekly = 0
    var lastTransferAt: Instant? = null
}

private const val MAX_MEMBERS = 50
private const val OWNER = "OWNER"
private const val ADMIN = "ADMIN"
private const val MEMBER = "MEMBER"

internal fun StubBackend.activity(u: User, type: String, message: String) {
    activities += Activity(u.id, type, message, now())
}

private fun StubBackend.friendIds(u: User): List<String> = friendships.values.filter { it.accepted && (it.from == u.id || it.to == u.id) }
    .map { if (it.from == u.id) it.to else it.from }

internal fun StubBackend.between(a: String, b: String): Friendship? =
    friendships.values.firstOrNull { (it.from == a && it.to == b) || (it.from == b && it.to == a) }

internal fun StubBackend.dropSocial(u: User) {
    friendships.values.removeAll { it.from == u.id || it.to == u.id }
    activities.removeAll { it.userId == u.id }
    users.values.forEach { it.blocked -= u.id }
    clans.values.forEach { it.requests -= u.id }
    val c = clanOf(u.id) ?: return
    c.members -= u.id
    if (c.members.isEmpty()) clans -= c.id
    else if (c.ownerId == u.id) (c.members.values.firstOrNull { it.role == ADMIN } ?: c.members.values.first()).let {
        it.role = OWNER
        c.ownerId = it.userId
    }
}

internal fun StubBackend.clanOf(userId: String): Clan? = clans.values.firstOrNull { userId in it.members }

private fun StubBackend.weekly(points: Int, key: String) = if (key == weekKey()) points else 0

internal fun StubBackend.addClanPoints(u: User, points: Int) {
    val c = clanOf(u.id) ?: return
    val m = c.members.getValue(u.id)
    val week = weekKey()
    c.weekly = weekly(c.weekly, c.weeklyKey) + points
    c.weeklyKey = week
    m.weekly = weekly(m.weekly, m.weeklyKey) + points
    m.weeklyKey = week
    c.points += points
    m.points += points
}

private fun StubBackend.power(c: Clan) = c.members.keys.sumOf { users[it]?.rankScore ?: 0 }

private fun StubBackend.clanDto(c: Clan): MyClanDto {
    val members = c.members.values.sortedWith(compareBy<ClanMember> { listOf(OWNER, ADMIN, MEMBER).indexOf(it.role) }.thenByDescending { it.points })
        .map { m ->
            val u = user(m.userId)
            ClanMemberDto(u.id, u.displayName, m.role, m.points, u.avatarUrl, m.points, weekly(m.weekly, m.weeklyKey),
                m.joinedAt.toString(), u.lastSeen.toString())
        }
    val star = members.filter { it.weeklyPoints > 0 }.maxByOrNull { it.weeklyPoints }?.userId
    return MyClanDto(c.id, c.name, c.points, c.ownerId, MAX_MEMBERS, members, power(c), weekly(c.weekly, c.weeklyKey),
        c.description, c.announcement, c.joinPolicy, c.requests.size, c.createdAt.toString(),
        c.lastTransferAt?.plus(Duration.ofDays(30))?.toString(), star, "APPROVED", null)
}

private fun StubBackend.joiner(r: Req): User {
    val u = me(r)
    if (u.isGuest) fail(403, "برای عضویت در کلن ابتدا حساب خود را تکمیل کنید")
    if (clanOf(u.id) != null) fail(400, "شما عضو یک کلن هستید")
    return u
}

private fun StubBackend.addMember(c: Clan, u: User, role: String = MEMBER) {
    if (c.members.size >= MAX_MEMBERS) fail(400, "ظرفیت کلن تکمیل است")
    clans.values.forEach { it.requests -= u.id }
    c.members[u.id] = ClanMember(u.id, role, now())
    activity(u, "CLAN_JOINED", "به کلن «${c.name}» پیوست")
}

private class Managed(val clan: Clan, val me: ClanMember, val target: ClanMember?)

/** The caller's clan and role (one of [roles]), and the member named by `userId` if [withTarget]. */
private fun StubBackend.managed(r: Req, roles: Set<String>, withTarget: Boolean = true): Managed {
    val u = me(r)
    val c = clanOf(u.id) ?: fail(400, "شما عضو هیچ کلنی نیستید")
    val m = c.members.getValue(u.id)
    if (m.role !in roles) fail(403, if (roles == setOf(OWNER)) "فقط مالک کلن این اجازه را دارد" else "فقط مدیران کلن این اجازه را دارند")
    if (!withTarget) return Managed(c, m, null)
    val t = c.members[r.s("userId")]?.takeIf { it !== m } ?: fail(404, "این کاربر عضو کلن نیست")
    return Managed(c, m, t)
}

internal fun StubBackend.socialRoute(r: Req): Any? = when ("${r.method} ${r.path}") {
    "GET friends" -> friendIds(me(r)).map { user(it) }.map { FriendDto(it.id, it.displayName, isOnline(it)) }
    "GET friends/requests" -> me(r).let { u ->
        friendships.values.filter { !it.accepted && it.to == u.id }.map { PendingFriendRequestDto(it.id, it.from, user(it.from).displayName) }
    }
    "GET friends/activity" -> friendIds(me(r)).toSet().let { ids ->
        activities.filter { it.userId in ids }.asReversed().take(30)
            .map { FriendActivityDto(user(it.userId).displayName, it.type, it.message, it.at.toString()) }
    }
    "POST friends/request" -> {
        val u = me(r)
        val t = userByName(r.s("targetUsername")) ?: fail(404, "کاربری با این نام پیدا نشد")
        if (t === u) fail(400, "نمی‌توانید به خودتان درخواست دوستی بدهید")
        if (u.id in t.blocked || t.id in u.blocked) fail(403, "امکان ارسال درخواست به این کاربر نیست")
        val f = between(u.id, t.id)
        when {
            f?.accepted == true -> fail(400, "این کاربر از قبل دوست شماست")
            f?.from == u.id -> fail(400, "درخواست دوستی قبلاً ارسال شده است")
            f != null -> fail(400, "این کاربر برای شما درخواست دوستی فرستاده است")
        }
        nextId("f").let { friendships[it] = Friendship(it, u.id, t.id) }
        Unit
    }
    "POST friends/accept" -> {
        val u = me(r)
        val f = friendships[r.s("friendshipId")]?.takeIf { it.to == u.id && !it.accepted } ?: fail(404, "درخواست دوستی پیدا نشد")
        f.accepted = true
        activity(u, "FRIEND_ADDED", "با ${user(f.from).displayName} دوست شد")
        activity(user(f.from), "FRIEND_ADDED", "با ${u.displayName} دوست شد")
    }
    "POST friends/remove" -> {
        val u = me(r)
        val f = between(u.id, r.s("targetUserId").orEmpty())?.takeIf { it.accepted } ?: fail(404, "این کاربر در فهرست دوستان شما نیست")
        friendships -= f.id
        Unit
    }
    "GET friends/blocked" -> me(r).blocked.map { user(it) }.map { BlockedUserDto(it.id, it.displayName) }
    "POST friends/block" -> {
        val u = me(r)
        val t = user(r.s("targetUserId"))
        if (t === u) fail(400, "نمی‌توانید خودتان را مسدود کنید")
        between(u.id, t.id)?.let { friendships -= it.id }
        u.blocked += t.id
        Unit
    }
    "POST friends/unblock" -> { me(r).blocked -= r.s("targetUserId").orEmpty(); Unit }
    "POST friends/report" -> {
        val u = me(r)
        val t = user(r.s("targetUserId"))
        reports += Report(u.id, t.id, r.s("reason")?.takeIf { it.isNotBlank() } ?: fail(400, "دلیل گزارش را انتخاب کنید"), r.s("note"))
        Unit
    }
    else -> Miss
}

internal fun StubBackend.clanRoute(r: Req): Any? = when ("${r.method} ${r.path}") {
    "GET clan/me" -> clanOf(me(r).id)?.let { clanDto(it) } ?: NoContent
    "GET clan/war" -> {
        val c = clanOf(me(r).id)
        val all = clans.values.toList()
        val i = all.indexOf(c)
        val o = all.getOrNull(i xor 1)
        if (c == null || o == null) NoContent
        else ClanWarDto(weekKey(), c.name, weekly(c.weekly, c.weeklyKey), o.name, weekly(o.weekly, o.weeklyKey))
    }
    "GET clan/search" -> {
        me(r)
        val q = r.q("q")?.trim().orEmpty()
        clans.values.filter { it.name.contains(q, ignoreCase = true) }.take(20)
            .map { ClanSearchResultDto(it.id, it.name, it.points, it.members.size, MAX_MEMBERS, power(it), it.joinPolicy, it.description) }
    }
    "GET clan/leaderboard" -> clans.values.sortedWith(compareByDescending<Clan> { it.points }.thenBy { it.createdAt })
        .mapIndexed { i, c -> ClanLeaderboardEntryDto(i + 1, c.id, c.name, c.points, c.members.size, MAX_MEMBERS, power(c)) }
    "POST clan/create" -> {
        val u = joiner(r)
        val name = r.s("name")?.trim().orEmpty()
        if (name.length !in 3..20) fail(400, "نام کلن باید بین ۳ تا ۲۰ کاراکتر باشد")
        if (clans.values.any { it.name.equals(name, ignoreCase = true) }) fail(409, "این نام قبلاً گرفته شده است")
        val c = Clan(nextId("c"), name, u.id, now())
        clans[c.id] = c
        addMember(c, u, OWNER)
        clanDto(c)
    }
    "POST clan/join" -> {
        val u = joiner(r)
        val c = clans[r.s("clanId")] ?: fail(404, "کلن پیدا نشد")
        if (c.joinPolicy == "APPROVAL") fail(400, "عضویت در این کلن نیاز به تأیید دارد؛ درخواست عضویت بفرستید")
        addMember(c, u)
    }
    "POST clan/request-join" -> {
        val u = joiner(r)
        val c = clans[r.s("clanId")] ?: fail(404, "کلن پیدا نشد")
        when {
            c.joinPolicy == "OPEN" -> addMember(c, u)
            u.id in c.requests -> fail(400, "درخواست شما قبلاً ارسال شده است")
            c.members.size >= MAX_MEMBERS -> fail(400, "ظرفیت کلن تکمیل است")
            else -> c.requests[u.id] = now()
        }
        Unit
    }
    "POST clan/leave" -> {
        val u = me(r)
        val c = clanOf(u.id) ?: fail(400, "شما عضو هیچ کلنی نیستید")
        if (c.ownerId == u.id) fail(400, "مالک کلن نمی‌تواند خارج شود؛ ابتدا مالکیت را منتقل کنید")
        c.members -= u.id
        Unit
    }
    "POST clan/disband" -> {
        val c = managed(r, setOf(OWNER), withTarget = false).clan
        if (c.members.size > 1) fail(400, "فقط وقتی تنها عضو کلن هستید می‌توانید آن را حذف کنید")
        clans -= c.id
        Unit
    }
    "GET clan/join-requests" -> clanOf(me(r).id)?.takeIf { it.members.getValue(me(r).id).role != MEMBER }?.let { c ->
        c.requests.map { (id, at) -> user(id).let { ClanJoinRequestDto(it.id, it.displayName, it.avatarUrl, it.rankScore, at.toString()) } }
    } ?: emptyList<ClanJoinRequestDto>()
    "POST clan/decide-request" -> {
        val c = managed(r, setOf(OWNER, ADMIN), withTarget = false).clan
        val id = r.s("userId")
        c.requests.remove(id) ?: fail(404, "درخواست پیدا نشد")
        if (r.b("accept") == true) {
            val u = user(id)
            if (clanOf(u.id) != null) fail(400, "این کاربر عضو کلن دیگری شده است")
            addMember(c, u)
        }
        clanDto(c)
    }
    "PATCH clan/profile" -> {
        val c = managed(r, setOf(OWNER), withTarget = false).clan
        val policy = r.s("joinPolicy")
        if ((r.s("description")?.length ?: 0) > 200) fail(400, "توضیحات حداکثر ۲۰۰ کاراکتر است")
        if ((r.s("announcement")?.length ?: 0) > 300) fail(400, "اطلاعیه حداکثر ۳۰۰ کاراکتر است")
        if (policy != null && policy !in setOf("OPEN", "APPROVAL")) fail(400, "نوع عضویت معتبر نیست")
        r.s("description")?.let { c.description = it }
        r.s("announcement")?.let { c.announcement = it }
        policy?.let { c.joinPolicy = it }
        clanDto(c)
    }
    "POST clan/transfer" -> {
        val m = managed(r, setOf(OWNER))
        if (m.clan.lastTransferAt?.plus(Duration.ofDays(30))?.isAfter(now()) == true) fail(400, "انتقال مالکیت هر ۳۰ روز یک بار ممکن است")
        m.me.role = ADMIN
        m.target!!.role = OWNER
        m.clan.ownerId = m.target.userId
        m.clan.lastTransferAt = now()
        clanDto(m.clan)
    }
    "POST clan/promote" -> {
        val m = managed(r, setOf(OWNER))
        if (m.target!!.role != MEMBER) fail(400, "این عضو قبلاً معاون است")
        m.target.role = ADMIN
        clanDto(m.clan)
    }
    "POST clan/demote" -> {
        val m = managed(r, setOf(OWNER))
        if (m.target!!.role != ADMIN) fail(400, "این عضو معاون نیست")
        m.target.role = MEMBER
        clanDto(m.clan)
    }
    "POST clan/kick" -> {
        val m = managed(r, setOf(OWNER, ADMIN))
        if (m.target!!.role == OWNER || (m.me.role == ADMIN && m.target.role == ADMIN)) fail(403, "اجازه‌ی حذف این عضو را ندارید")
        m.clan.members -= m.target.userId
        clanDto(m.clan)
    }
    else -> Miss
}
