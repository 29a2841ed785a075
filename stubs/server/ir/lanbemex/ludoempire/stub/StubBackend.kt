// Stand-in for the Ludo Empire game server (REST side), for tests and local runs; not the real backend.
// An okhttp mockwebserver on localhost answers the endpoints of data/remote/*Api.kt from in-memory state
// that the requests build; /realtime is handed to [StubBackend.realtimeHandler] (the websocket hub).
package ir.lanbemex.ludoempire.stub

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.lanbemex.ludoempire.data.remote.AuthResponse
import ir.lanbemex.ludoempire.data.remote.AvatarUploadResponse
import ir.lanbemex.ludoempire.data.remote.BugReportCreatedDto
import ir.lanbemex.ludoempire.data.remote.ClientConfigDto
import ir.lanbemex.ludoempire.data.remote.DeveloperLinkDto
import ir.lanbemex.ludoempire.data.remote.FinishSessionResponse
import ir.lanbemex.ludoempire.data.remote.RecentMatchPlayerDto
import ir.lanbemex.ludoempire.data.remote.OnlineSearchCountDto
import ir.lanbemex.ludoempire.data.remote.PlayerStatsDto
import ir.lanbemex.ludoempire.data.remote.ProfileResponse
import ir.lanbemex.ludoempire.data.remote.ReferralInfoDto
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.IsoFields
import java.util.Base64
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger

/** An error answer: HTTP [code] with `{"message": ...}`, the body that serverMessageOr reads. */
class StubError(val code: Int, message: String) : RuntimeException(message)

internal fun fail(code: Int, message: String): Nothing = throw StubError(code, message)

/** The parts of a request the rules read; [asUser] is set by [StubBackend.call]. */
internal class Req(val method: String, val path: String, val url: HttpUrl?, val token: String?,
                   val raw: ByteArray, val contentType: String?, val asUser: String? = null) {
    private val json: JsonObject by lazy {
        runCatching { JsonParser.parseString(String(raw)).asJsonObject }.getOrNull() ?: JsonObject()
    }
    private fun field(name: String): JsonElement? = json.get(name)?.takeIf { !it.isJsonNull }
    fun s(name: String): String? = field(name)?.asString
    fun i(name: String): Int? = field(name)?.asInt
    fun b(name: String): Boolean? = field(name)?.asBoolean
    fun q(name: String): String? = url?.queryParameter(name)
}

internal object NoContent
internal object Miss

internal class GameResult(val at: Instant, val won: Boolean, val kills: Int)

internal class User(val id: String, val createdAt: Instant) {
    var username: String? = null
    var password: String? = null
    var guestName = ""
    var installId: String? = null
    var deviceSecret: String? = null
    var email: String? = null
    var avatarUrl: String? = null
    var coins = StubBackend.START_COINS
    var rankScore = 0
    var games = 0
    var wins = 0
    var kills = 0
    var streak = 0
    var bestStreak = 0
    var lastPlayedAt: Instant? = null
    val results = mutableListOf<GameResult>()
    val achievements = LinkedHashMap<String, Instant>()
    val claimedQuests = HashSet<String>()
    var seasonKey = ""
    var seasonPoints = 0
    var dailyStreak = 0
    var lastDailyClaim: LocalDate? = null
    var referralCode = ""
    var referredCount = 0
    var referralCoins = 0
    var lastSeen: Instant = createdAt
    val blocked = LinkedHashSet<String>()
    var donatedRial = 0
    val isGuest get() = username == null
    val displayName get() = username ?: guestName
}

class StubBackend {
    private val server = MockWebServer()
    internal val gson = Gson()
    private val enc = Base64.getUrlEncoder().withoutPadding()

    /** Base URL with trailing slash, as `ludo.baseUrl` wants it. */
    val url: String get() = server.url("/").toString()

    /** Time of the day, week and season rules; a test may set a fixed or offset clock. */
    @Volatile var clock: Clock = Clock.systemUTC()
    internal val zone: ZoneId = ZoneId.of("Asia/Tehran")

    /** What `config/client` publishes; economy values are used by the game rules. */
    @Volatile var config = ClientConfigDto(
        entryFeeCoins = 10, coinsOnWin = 30, coinsOnLoss = 5,
        latestVersionCode = 7, latestVersionName = "1.0.5", shopEnabled = true, donationsEnabled = true,
    )
    val developerLinks: MutableList<DeveloperLinkDto> = java.util.Collections.synchronizedList(mutableListOf())

    /** Seam for the websocket hub: answers `/realtime` for a user whose access token is valid. */
    @Volatile var realtimeHandler: ((userId: String) -> MockResponse)? = null

    /** Seam for the websocket hub: players searching for a match right now. */
    @Volatile var onlineSearchCount: () -> Int = { 0 }
    val realtimeHub = RealtimeHub(this)

    internal val users = LinkedHashMap<String, User>()
    private val accessTokens = HashMap<String, String>()
    private val refreshTokens = HashMap<String, String>()
    private val online = HashSet<String>()
    private val emailCodes = HashMap<String, String>()
    private val resetCodes = HashMap<String, String>()
    private val verifyCodes = HashMap<String, Pair<String, String>>()
    private val avatars = HashMap<String, ByteArray>()
    private val bugReportList = mutableListOf<CreateBugReport>()
    internal val sessions = HashMap<String, Session>()
    internal val matches = mutableListOf<Match>()
    internal val payments = HashMap<String, Payment>()
    internal val coupons = HashMap<String, Coupon>()
    internal val friendships = LinkedHashMap<String, Friendship>()
    internal val activities = mutableListOf<Activity>()
    internal val reports = mutableListOf<Report>()
    internal val clans = LinkedHashMap<String, Clan>()
    private var seq = 0

    class CreateBugReport(val id: String, val userId: String?, val message: String, val appVersion: String?, val deviceInfo: String?)

    internal fun nextId(prefix: String) = prefix + (++seq)
    internal fun now(): Instant = clock.instant()
    internal fun today(): LocalDate = now().atZone(zone).toLocalDate()
    internal fun weekKey(day: LocalDate = today()) =
        "%d-W%02d".format(day.get(IsoFields.WEEK_BASED_YEAR), day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR))

    fun start(port: Int = 0) {
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = dispatchRecorded(request)
        }
        server.start(InetAddress.getLoopbackAddress(), port)
    }

    fun shutdown() = server.shutdown()

    private fun dispatchRecorded(rr: RecordedRequest): MockResponse {
        val url = rr.requestUrl
        val path = url?.encodedPath?.trim('/') ?: ""
        val token = rr.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() }
            ?: url?.queryParameter("token")
        if (path == "realtime") {
            val userId = synchronized(this) { accessTokens[token]?.takeIf { it in users } }
                ?: return error(401, "نشست شما منقضی شده است؛ دوباره وارد شوید")
            return realtimeHandler?.invoke(userId) ?: error(503, "سرویس بازی آنلاین در دسترس نیست")
        }
        return respond(Req(rr.method ?: "GET", path, url, token, rr.body.readByteArray(), rr.getHeader("Content-Type")))
    }

    private fun error(code: Int, message: String) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
            .setBody(gson.toJson(mapOf("message" to message)))

    private fun respond(r: Req): MockResponse = try {
        when (val out = synchronized(this) { route(r) }) {
            is MockResponse -> out
            NoContent -> MockResponse().setResponseCode(204)
            Unit -> MockResponse().setHeader("Content-Type", "application/json").setBody("{}")
            else -> MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out))
        }
    } catch (e: StubError) {
        error(e.code, e.message ?: "")
    } catch (e: Exception) {
        e.printStackTrace()
        error(500, "خطای داخلی سرور")
    }

    private val areas = listOf<(Req) -> Any?>(
        { authRoute(it) }, { gameRoute(it) }, { paymentRoute(it) }, { socialRoute(it) }, { clanRoute(it) })

    private fun route(r: Req): Any? {
        for (area in areas) {
            val out = area(r)
            if (out !== Miss) return out
        }
        fail(404, "مسیر پیدا نشد")
    }

    /** The user of the request's access token; 401 otherwise (the app then refreshes). */
    internal fun me(r: Req): User {
        val id = r.asUser ?: accessTokens[r.token]
        val u = users[id] ?: fail(401, "نشست شما منقضی شده است؛ دوباره وارد شوید")
        u.lastSeen = now()
        return u
    }

    internal fun user(id: String?): User = users[id] ?: fail(404, "کاربر پیدا نشد")

    internal fun userByName(name: String?): User? =
        users.values.firstOrNull { it.username != null && it.username.equals(name?.trim(), ignoreCase = true) }

    private fun jwt(userId: String, kind: String, ttlSeconds: Long): String {
        val iat = now().epochSecond
        val header = enc.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray())
        val payload = gson.toJson(mapOf("sub" to userId, "userId" to userId, "typ" to kind,
            "iat" to iat, "exp" to iat + ttlSeconds, "jti" to nextId("t")))
        return "$header.${enc.encodeToString(payload.toByteArray())}."
    }

    internal fun tokens(u: User, guestKeys: Boolean = false): AuthResponse {
        val access = jwt(u.id, "access", 3600)
        val refresh = jwt(u.id, "refresh", 30L * 86400)
        accessTokens[access] = u.id
        refreshTokens[refresh] = u.id
        return AuthResponse(access, refresh, u.installId.takeIf { guestKeys }, u.deviceSecret.takeIf { guestKeys })
    }

    private fun newUser(): User = User(nextId("u"), now()).also {
        it.referralCode = "LE" + it.id.uppercase() + (1000..9999).random()
        users[it.id] = it
    }

    private fun checkCredentials(username: String?, password: String?) {
        val name = username?.trim().orEmpty()
        if (name.length !in 3..20) fail(400, "نام کاربری باید بین ۳ تا ۲۰ کاراکتر باشد")
        if (userByName(name) != null) fail(409, "این نام کاربری قبلاً گرفته شده است")
        checkPassword(password)
    }

    private fun checkPassword(password: String?) {
        if ((password?.length ?: 0) < 8) fail(400, "رمز عبور باید حداقل ۸ کاراکتر باشد")
    }

    private fun referrer(code: String?): User? {
        if (code.isNullOrBlank()) return null
        return users.values.firstOrNull { it.referralCode.equals(code.trim(), ignoreCase = true) }
            ?: fail(400, "کد معرف معتبر نیست")
    }

    private fun applyReferral(u: User, referrer: User?) {
        if (referrer == null || referrer === u) return
        u.coins += REFERRAL_NEW_USER
        referrer.coins += REFERRAL_REFERRER
        referrer.referredCount++
        referrer.referralCoins += REFERRAL_REFERRER
    }

    internal fun profile(u: User) =
        ProfileResponse(u.id, u.displayName, u.avatarUrl, u.rankScore, u.coins, if (u.isGuest) "GUEST" else "PASSWORD")

    private fun authRoute(r: Req): Any? = when ("${r.method} ${r.path}") {
        "POST auth/register" -> {
            checkCredentials(r.s("username"), r.s("password"))
            val ref = referrer(r.s("referralCode"))
            val u = newUser()
            u.username = r.s("username")!!.trim()
            u.password = r.s("password")
            applyReferral(u, ref)
            tokens(u)
        }
        "POST auth/login" -> {
            val id = (r.s("username") ?: r.s("email"))?.trim()
            val u = userByName(id) ?: users.values.firstOrNull { id != null && it.email.equals(id, ignoreCase = true) }
            if (u == null || u.password == null || u.password != r.s("password")) fail(401, "نام کاربری یا رمز عبور اشتباه است")
            tokens(u)
        }
        "POST auth/google" -> fail(400, "ورود با گوگل در این سرور فعال نیست")
        "POST auth/guest" -> {
            val known = users.values.firstOrNull { it.installId != null && it.installId == r.s("installId") }
            if (known != null && known.deviceSecret != r.s("deviceSecret")) fail(401, "اطلاعات مهمان معتبر نیست")
            val u = known ?: newUser().also {
                it.guestName = "مهمان" + (1000..9999).random()
                it.installId = UUID.randomUUID().toString()
                it.deviceSecret = UUID.randomUUID().toString()
            }
            tokens(u, guestKeys = true)
        }
        "POST auth/refresh" -> {
            val u = users[refreshTokens.remove(r.s("refreshToken"))] ?: fail(401, "نشست شما منقضی شده است؛ دوباره وارد شوید")
            tokens(u)
        }
        "POST auth/complete-registration" -> {
            val u = me(r)
            if (!u.isGuest) fail(400, "حساب شما قبلاً تکمیل شده است")
            checkCredentials(r.s("username"), r.s("password"))
            val ref = referrer(r.s("referralCode"))
            u.username = r.s("username")!!.trim()
            u.password = r.s("password")
            u.installId = null
            u.deviceSecret = null
            applyReferral(u, ref)
            tokens(u)
        }
        "GET auth/me" -> profile(me(r))
        "GET auth/me/stats" -> me(r).let { u ->
            PlayerStatsDto(u.displayName, u.avatarUrl, u.rankScore, u.coins, u.createdAt.toString(), u.games, u.wins,
                u.games - u.wins, if (u.games == 0) 0 else u.wins * 100 / u.games, u.streak, u.bestStreak,
                u.achievements.size, u.lastPlayedAt?.toString())
        }
        "GET auth/me/referral" -> me(r).let {
            ReferralInfoDto(it.referralCode, it.referredCount, it.referralCoins, REFERRAL_NEW_USER, REFERRAL_REFERRER)
        }
        "POST auth/password/forgot" -> {
            val email = r.s("email")?.trim().orEmpty()
            users.values.firstOrNull { it.email.equals(email, ignoreCase = true) } ?: fail(404, "حسابی با این ایمیل پیدا نشد")
            resetCodes[email.lowercase()] = sendCode(email)
        }
        "POST auth/email/send-code" -> {
            val u = me(r)
            val email = r.s("email")?.trim().orEmpty()
            if (!email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) fail(400, "ایمیل معتبر نیست")
            if (users.values.any { it !== u && it.email.equals(email, ignoreCase = true) }) fail(409, "این ایمیل قبلاً ثبت شده است")
            verifyCodes[u.id] = email.lowercase() to sendCode(email)
        }
        "POST auth/email/verify" -> {
            val u = me(r)
            val email = r.s("email")?.trim()?.lowercase()
            if (verifyCodes[u.id] != email to r.s("code")?.trim()) fail(400, "کد نامعتبر یا منقضی‌شده است")
            verifyCodes.remove(u.id)
            u.email = email
        }
        "POST auth/password/reset" -> {
            val email = r.s("email")?.trim()?.lowercase()
            if (email == null || resetCodes[email] != r.s("code")?.trim()) fail(400, "کد نامعتبر یا منقضی‌شده است")
            checkPassword(r.s("newPassword"))
            resetCodes.remove(email)
            val u = users.values.firstOrNull { it.email.equals(email, ignoreCase = true) } ?: fail(400, "کد نامعتبر یا منقضی‌شده است")
            u.password = r.s("newPassword")
            tokens(u)
        }
        "POST auth/password/change" -> {
            val u = me(r)
            if (u.password == null) fail(400, "حساب مهمان رمز عبور ندارد")
            if (u.password != r.s("currentPassword")) fail(400, "رمز عبور فعلی اشتباه است")
            checkPassword(r.s("newPassword"))
            u.password = r.s("newPassword")
        }
        "POST auth/account/delete" -> {
            val u = me(r)
            if (u.password != null && u.password != r.s("currentPassword")) fail(400, "رمز عبور فعلی اشتباه است")
            deleteUser(u)
        }
        "POST auth/me/avatar" -> {
            val u = me(r)
            val boundary = r.contentType?.toMediaTypeOrNull()?.parameter("boundary") ?: fail(400, "فایل تصویر ارسال نشده است")
            val bytes = MultipartReader(Buffer().write(r.raw), boundary).use { it.nextPart()?.body?.readByteArray() }
            if (bytes == null || bytes.isEmpty()) fail(400, "فایل تصویر ارسال نشده است")
            val path = "uploads/avatars/${u.id}-${nextId("a")}.jpg"
            avatars[path] = bytes
            u.avatarUrl = "/$path"
            AvatarUploadResponse(u.avatarUrl!!)
        }
        "GET config/client" -> config
        "GET developer-links" -> developerLinks.toList()
        "GET analytics/online-search-count" -> OnlineSearchCountDto(onlineSearchCount())
        "POST bug-report" -> {
            val message = r.s("message")?.trim().orEmpty()
            if (message.isEmpty()) fail(400, "متن گزارش را وارد کنید")
            val userId = if (r.token != null || r.asUser != null) me(r).id else null
            val report = CreateBugReport(nextId("b"), userId, message, r.s("appVersion"), r.s("deviceInfo"))
            bugReportList += report
            BugReportCreatedDto(report.id, now().toString())
        }
        else -> avatars[r.path]?.takeIf { r.method == "GET" }
            ?.let { MockResponse().setHeader("Content-Type", "image/jpeg").setBody(Buffer().write(it)) } ?: Miss
    }

    private fun sendCode(email: String): String =
        (100000..999999).random().toString().also { emailCodes[email.trim().lowercase()] = it }

    private fun deleteUser(u: User) {
        dropSocial(u)
        users.remove(u.id)
        accessTokens.values.removeAll { it == u.id }
        refreshTokens.values.removeAll { it == u.id }
        online.remove(u.id)
    }

    internal fun isOnline(u: User): Boolean =
        u.id in online || u.lastSeen.isAfter(now().minusSeconds(PRESENCE_SECONDS))

    // ── For tests, the command line and the websocket hub ──────────────────────────────────────────

    /** Runs a request as [userId] (null: no session) through the same rules, without HTTP; returns the JSON
     *  body, or throws [StubError]. For acting as a second account. */
    fun call(userId: String?, method: String, path: String, body: Any? = null): String {
        val url = (url + path.trimStart('/')).toHttpUrl()
        val raw = if (body == null) ByteArray(0) else gson.toJson(body).toByteArray()
        val out = synchronized(this) {
            route(Req(method, url.encodedPath.trim('/'), url, null, raw, "application/json", userId))
        }
        return when (out) { NoContent, Unit -> ""; is MockResponse -> out.getBody()?.readUtf8() ?: ""; else -> gson.toJson(out) }
    }

    /** Creates an account with a password, as `auth/register` does; returns its user id. */
    @Synchronized fun seedUser(username: String, password: String = "password123", coins: Int = START_COINS): String {
        checkCredentials(username, password)
        val u = newUser()
        u.username = username
        u.password = password
        u.coins = coins
        return u.id
    }

    /** Fresh tokens for [userId], as a login would give. */
    @Synchronized fun issueTokens(userId: String): AuthResponse = tokens(user(userId))

    @Synchronized fun userIdOf(username: String): String? = userByName(username)?.id
    @Synchronized fun profileOf(userId: String): ProfileResponse? = users[userId]?.let(::profile)
    @Synchronized fun setCoins(userId: String, coins: Int) { user(userId).coins = coins }

    /** Makes the access tokens of [userId] (all users if null) invalid: the next request gets 401. */
    @Synchronized fun expireAccessTokens(userId: String? = null) {
        accessTokens.values.removeAll { userId == null || it == userId }
    }

    /** Makes the refresh tokens of [userId] (all users if null) invalid: the next refresh gets 401. */
    @Synchronized fun expireRefreshTokens(userId: String? = null) {
        refreshTokens.values.removeAll { userId == null || it == userId }
    }

    /** The last code "mailed" to [email] (password reset or e-mail verification). */
    @Synchronized fun lastEmailCode(email: String): String? = emailCodes[email.trim().lowercase()]

    @Synchronized fun bugReports(): List<CreateBugReport> = bugReportList.toList()

    /** Presence as the websocket hub sees it (a connected socket counts as online). */
    @Synchronized fun setOnline(userId: String, isOnline: Boolean) {
        if (isOnline) online += userId else online -= userId
    }

    /** Marks the payment of [authority] paid at the gateway; payment/verify grants it once afterwards. */
    @Synchronized fun markPaid(authority: String) {
        (payments[authority] ?: error("no payment $authority")).paid = true
    }

    @Synchronized fun addCoupon(coupon: Coupon) { coupons[coupon.code.uppercase()] = coupon }

    /** After-game rules for a game played elsewhere (the websocket hub's online games). */
    @Synchronized fun finishGame(userId: String, isWinner: Boolean, killCount: Int = 0): FinishSessionResponse =
        applyGame(user(userId), isWinner, killCount)

    /** Adds a finished match to the players' recent-matches feed. */
    @Synchronized fun recordMatch(players: List<RecentMatchPlayerDto>, durationSec: Int = 0) {
        matches += Match(nextId("m"), now(), durationSec, players)
    }

    /** Whether two users are friends (for the websocket hub's invites). */
    @Synchronized fun areFriends(a: String, b: String): Boolean = between(a, b)?.accepted == true

    /** Forgets every account, token, game, payment, friendship and clan. */
    @Synchronized fun reset() {
        users.clear(); accessTokens.clear(); refreshTokens.clear(); online.clear(); emailCodes.clear()
        resetCodes.clear(); verifyCodes.clear(); avatars.clear(); bugReportList.clear(); sessions.clear()
        matches.clear(); payments.clear(); coupons.clear(); friendships.clear(); activities.clear(); reports.clear()
        clans.clear()
    }

    companion object {
        const val START_COINS = 100
        const val REFERRAL_NEW_USER = 50
        const val REFERRAL_REFERRER = 100
        const val PRESENCE_SECONDS = 60L
        private var instance: StubBackend? = null

        /** One stand-in per class loader on a free localhost port; points `ludo.baseUrl` at it. */
        /** The authority of a payment URL that payment/request or payment/donate gave. */
        fun authorityOf(paymentUrl: String): String = paymentUrl.substringAfterLast('/')

        @JvmStatic @Synchronized fun ensureStarted(): StubBackend {
            val b = instance ?: StubBackend().also { it.start(); instance = it }
            System.setProperty("ludo.baseUrl", b.url)
            return b
        }

        /** Start command: `StubBackend [port]` serves until killed and prints the base URL. */
        @JvmStatic fun main(args: Array<String>) {
            val b = StubBackend()
            b.start(args.firstOrNull()?.toIntOrNull() ?: 0)
            println(b.url)
            Thread.currentThread().join()
        }
    }
}
