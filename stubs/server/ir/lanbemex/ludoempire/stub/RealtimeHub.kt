// Stand-in for the game server's realtime hub (websocket `/realtime?token=...`), used by tests and the start
// command: matchmaking, rooms, the turn loop on the app's own GameEngine, card/adventure/survivor events,
// rematch, quick chat, disconnect/forfeit and friend invites, in the protocol of RealtimeSocket and its readers.
package ir.lanbemex.ludoempire.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.lanbemex.ludoempire.data.remote.RecentMatchPlayerDto
import ir.lanbemex.ludoempire.domain.engine.GameEngine
import ir.lanbemex.ludoempire.domain.model.BoardConfig
import ir.lanbemex.ludoempire.domain.model.GamePhase
import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.domain.model.Player
import ir.lanbemex.ludoempire.domain.model.Seating
import ir.lanbemex.ludoempire.domain.model.Token
import ir.lanbemex.ludoempire.domain.model.TokenState
import ir.lanbemex.ludoempire.ui.game.ADVENTURE_TILES
import ir.lanbemex.ludoempire.ui.game.AdvTileKind
import ir.lanbemex.ludoempire.ui.multiplayer.CardInstance
import ir.lanbemex.ludoempire.ui.multiplayer.CardType
import java.time.Instant
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

class RealtimeHub(private val backend: StubBackend) {
    /** The server's die; tests may fix it. */
    @Volatile var dice: () -> Int = { Random.nextInt(1, 7) }
    @Volatile var graceSeconds = 45L
    @Volatile var blockSeconds = 60L

    private class Stat(var kills: Int = 0, var sixes: Int = 0, var cards: Int = 0)

    private class Room(val id: String, val code: String, val mode: String, val host: String, val needed: Int) {
        val members = mutableListOf<String>()
        val spectators = mutableSetOf<String>()
        var state: GameState? = null
        val hands = mutableMapOf<String, MutableList<CardInstance>>()
        val eliminated = linkedSetOf<String>()
        val stats = mutableMapOf<String, Stat>()
        val rematch = linkedSetOf<String>()
        val away = mutableMapOf<String, ScheduledFuture<*>>()
        var oracle: Int? = null
        val everyone get() = members + spectators
    }

    private val gson = Gson()
    private val engine = GameEngine()
    private val sockets = mutableMapOf<String, WebSocket>()
    private val rooms = mutableMapOf<String, Room>()
    private val queue = linkedMapOf<String, String>()
    private val blockedUntil = mutableMapOf<String, Instant>()
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "realtime-hub").apply { isDaemon = true } }
    private var seq = 0

    init {
        backend.realtimeHandler = { userId -> MockResponse().withWebSocketUpgrade(listener(userId)) }
        backend.onlineSearchCount = { queue.size } // read without the hub's lock: the backend holds its own here
    }

    private fun displayName(id: String) = backend.profileOf(id)?.displayName ?: id

    private fun listener(me: String) = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(this@RealtimeHub) { sockets[me] = webSocket }
            backend.setOnline(me, true)
        }

        override fun onMessage(webSocket: WebSocket, text: String) = synchronized(this@RealtimeHub) {
            try {
                val msg = JsonParser.parseString(text).asJsonObject
                handle(me, msg.get("event").asString, msg.getAsJsonObject("data") ?: JsonObject())
            } catch (e: Exception) {
                fail(me, "پیام نامعتبر: ${e.message}")
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            gone(me, webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = gone(me, webSocket)
    }

    private fun JsonObject.str(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString
    private fun JsonObject.int(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asInt

    private fun send(to: String, type: String, vararg fields: Pair<String, Any?>) {
        val o = JsonObject().apply { addProperty("type", type) }
        fields.forEach { (k, v) -> if (v != null) o.add(k, gson.toJsonTree(v)) }
        sockets[to]?.send(o.toString())
    }

    private fun toAll(r: Room, type: String, vararg fields: Pair<String, Any?>) = r.everyone.forEach { send(it, type, *fields) }

    private fun fail(to: String, message: String) = send(to, "error", "message" to message)

    private fun roomOf(me: String) = rooms.values.firstOrNull { me in it.members || me in it.spectators }

    private fun handle(me: String, event: String, data: JsonObject) {
        when (event) {
            "matchmaking:search" -> return search(me, data.str("mode") ?: "CLASSIC")
            "matchmaking:cancel" -> { queue.remove(me); return }
            "room:create" -> return create(me, data.int("maxPlayers") ?: 4)
            "room:join" -> return join(me, data.str("roomCode"), watch = false)
            "room:spectate" -> return join(me, data.str("roomCode"), watch = true)
            "room:leave" -> return leave(me)
            "friend:invite" -> return invite(me, data.str("targetUserId"))
        }
        val r = data.str("roomId")?.let(rooms::get)?.takeIf { me in it.members || me in it.spectators } ?: roomOf(me)
            ?: return fail(me, "در هیچ اتاقی نیستید")
        when (event) {
            "room:start" -> if (r.host == me && r.state == null && r.members.size >= 2) start(r)
                else fail(me, "برای شروع دست\u200cکم ۲ بازیکن لازم است")
            "game:roll" -> roll(me, r)
            "game:move" -> move(me, r, data.int("tokenId"))
            "game:skip_turn" -> turn(me, r, null)?.let { s -> pass(s); broadcast(r) }
            "game:play_card" -> playCard(me, r, data.str("cardId"), data.str("targetUserId"))
            "game:rematch_request" -> rematch(me, r)
            "chat:quick" -> (r.everyone - me).forEach {
                send(it, "chat:quick", "messageId" to data.int("messageId"), "fromUserId" to me)
            }
        }
    }

    private fun newRoom(mode: String, host: String, needed: Int): Room {
        val code = generateSequence { (1..6).map { CODE_CHARS.random() }.joinToString("") }
            .first { c -> rooms.values.none { it.code == c } }
        return Room("room-${++seq}", code, mode, host, needed).also { rooms[it.id] = it; it.members += host }
    }

    private fun search(me: String, mode: String) {
        blockedUntil[me]?.takeIf { it.isAfter(Instant.now()) }
            ?.let { return send(me, "matchmaking:blocked", "blockedUntil" to it.toString()) }
        leave(me)
        val other = queue.entries.firstOrNull { it.value == mode }?.key ?: return run { queue[me] = mode }
        queue.remove(other)
        val r = newRoom(mode, other, 2).also { it.members += me }
        for ((a, b) in listOf(other to me, me to other)) {
            send(a, "matchmaking:found", "roomId" to r.id, "roomCode" to r.code,
                "opponentUserId" to b, "opponentDisplayName" to displayName(b))
        }
        begin(r)
    }

    private fun create(me: String, maxPlayers: Int) {
        leave(me)
        val r = newRoom("PRIVATE", me, maxPlayers.coerceIn(2, 4))
        send(me, "room:created", "roomId" to r.id, "roomCode" to r.code)
        waiting(r)
    }

    private fun join(me: String, code: String?, watch: Boolean) {
        val r = rooms.values.firstOrNull { it.code == code?.uppercase() } ?: return fail(me, "اتاقی با این کد پیدا نشد")
        if (me !in r.members && me !in r.spectators) {
            if (!watch && (r.state != null || r.members.size >= r.needed)) {
                return fail(me, "این اتاق پر است یا بازی\u200cاش شروع شده")
            }
            leave(me)
            if (watch) r.spectators += me else r.members += me
        }
        r.away.remove(me)?.let { it.cancel(false); (r.everyone - me).forEach { u -> send(u, "player:reconnected", "userId" to me) } }
        send(me, "room:joined", "roomId" to r.id, "roomCode" to r.code, "asSpectator" to (me in r.spectators))
        when {
            r.state != null -> sendState(r, me)
            r.members.size >= r.needed -> start(r)
            me in r.members -> waiting(r)
        }
    }

    private fun waiting(r: Room) = r.members.forEach { send(it, "room:waiting", "joined" to r.members.size, "needed" to r.needed) }

    private fun start(r: Room) {
        r.members.forEach { send(it, "room:joined", "roomId" to r.id, "roomCode" to r.code, "asSpectator" to false) }
        begin(r)
    }

    private fun begin(r: Room) {
        val colors = Seating.defaultFor(r.members.size)
        r.state = engine.createInitialState(r.members.mapIndexed { i, id -> Player(id, colors[i], (0..3).map { Token(it, colors[i]) }) })
        r.hands.clear()
        r.stats.clear()
        r.eliminated.clear()
        r.rematch.clear()
        if (r.mode == "CARD") r.members.forEach { deal(r, it, *CardType.values()) }
        broadcast(r)
    }

    private fun deal(r: Room, to: String, vararg types: CardType) {
        r.hands.getOrPut(to) { mutableListOf() } += types.map { CardInstance("card-${++seq}", it) }
    }

    private fun sendState(r: Room, to: String, rolled: Int = 0) {
        val s = r.state ?: return
        send(to, "game:state", "state" to s, "possibleMoves" to moves(r).takeIf { s.phase == GamePhase.MOVING },
            "rolledValue" to rolled, "myHand" to r.hands[to],
            "opponentHands" to r.hands.filterKeys { it != to }.mapValues { it.value.size },
            "survivor" to (r.mode == "SURVIVOR"), "adventure" to (r.mode == "ADVENTURE"), "eliminated" to r.eliminated)
    }

    private fun broadcast(r: Room, rolled: Int = 0) = r.everyone.forEach { sendState(r, it, rolled) }

    private fun moves(r: Room) = r.state!!.let { s ->
        engine.getPossibleMoves(s).filter { "${s.currentPlayer.id}:${it.tokenId}" !in r.eliminated }
    }

    private fun stat(r: Room, id: String) = r.stats.getOrPut(id) { Stat() }

    /** The state if it is [me]'s turn in a running game (and in [phase], when given); else an error to [me]. */
    private fun turn(me: String, r: Room, phase: GamePhase?): GameState? {
        val s = r.state?.takeIf { it.winnerId == null && it.currentPlayer.id == me && (phase == null || it.phase == phase) }
        if (s == null) fail(me, "الان نوبت شما نیست")
        return s
    }

    private fun pass(s: GameState) {
        s.currentTurnIndex = (s.currentTurnIndex + 1) % s.players.size
        s.consecutiveSixes = 0
        s.diceValue = 0
        s.phase = GamePhase.WAITING_FOR_ROLL
    }

    private fun roll(me: String, r: Room) {
        val s = turn(me, r, GamePhase.WAITING_FOR_ROLL) ?: return
        val value = r.oracle ?: dice()
        r.oracle = null
        if (value == 6) stat(r, me).sixes++
        engine.rollDice(s, value)
        // Survivor: eliminated tokens never move, so a roll with only their moves is a roll without moves.
        if (s.phase == GamePhase.MOVING && moves(r).isEmpty()) {
            if (value != 6) pass(s) else s.phase = GamePhase.WAITING_FOR_ROLL
        }
        broadcast(r, value)
    }

    private fun move(me: String, r: Room, tokenId: Int?) {
        val s = turn(me, r, GamePhase.MOVING) ?: return
        val m = moves(r).firstOrNull { it.tokenId == tokenId } ?: return fail(me, "این حرکت مجاز نیست")
        val victims = if (!m.killsOpponent) emptyList() else s.players.filter { it.id != me }.flatMap { p ->
            p.tokens.filter { it.position == m.toPosition && it.state == TokenState.ACTIVE }.map { "${p.id}:${it.id}" }
        }
        engine.applyMove(s, m)
        stat(r, me).kills += victims.size
        val events = mutableListOf<() -> Unit>()
        if (r.mode == "SURVIVOR") {
            r.eliminated += victims
            if (victims.isNotEmpty()) events += { toAll(r, "survivor:eliminated", "byUserId" to me, "tokens" to victims) }
            val out = { p: Player, t: Token -> "${p.id}:${t.id}" in r.eliminated }
            val mine = s.players.first { it.id == me }
            if (s.winnerId == null && (mine.tokens.all { it.state == TokenState.FINISHED || out(mine, it) } ||
                    s.players.filter { it.id != me }.all { p -> p.tokens.all { out(p, it) } })) {
                s.winnerId = me
                s.phase = GamePhase.GAME_OVER
            }
        }
        val tile = ADVENTURE_TILES[m.toPosition]?.takeIf { r.mode == "ADVENTURE" && s.winnerId == null }
        if (tile != null) {
            tile.target?.let { to ->
                val token = s.players.first { it.id == me }.tokens.first { it.id == m.tokenId }
                token.position = to
                token.state = if (BoardConfig.isSafeZone(to)) TokenState.SAFE else TokenState.ACTIVE
            }
            if (tile.kind == AdvTileKind.CARD) deal(r, me, CardType.values().random())
            events += { toAll(r, "adventure:tile", "kind" to tile.kind.name, "byUserId" to me,
                "pointsAwarded" to TREASURE_POINTS.takeIf { tile.kind == AdvTileKind.TREASURE }) }
        }
        broadcast(r)
        events.forEach { it() }
        if (s.winnerId != null) summary(r)
    }

    private fun playCard(me: String, r: Room, cardId: String?, target: String?) {
        val s = turn(me, r, null) ?: return
        val hand = r.hands[me]
        val card = hand?.firstOrNull { it.id == cardId } ?: return fail(me, "این کارت در دست شما نیست")
        hand.remove(card)
        stat(r, me).cards++
        toAll(r, "card:played", "byUserId" to me, "cardType" to card.type.name, "targetUserId" to target)
        when (card.type) {
            CardType.REROLL -> if (s.phase == GamePhase.MOVING) { s.phase = GamePhase.WAITING_FOR_ROLL; s.diceValue = 0 }
            CardType.ORACLE -> r.oracle = dice().also {
                send(me, "card:oracle_hint", "bucket" to if (it >= 4) "تاس بعدی بالاست (۴ تا ۶)" else "تاس بعدی پایین است (۱ تا ۳)")
            }
            CardType.THIEF -> target?.let(r.hands::get)?.takeIf { target != me && it.isNotEmpty() }?.let { hand += it.removeAt(0) }
            else -> {}
        }
        broadcast(r)
    }

    private fun summary(r: Room) {
        val s = r.state ?: return
        val players = s.players.map { p ->
            RecentMatchPlayerDto(p.id, displayName(p.id), backend.profileOf(p.id)?.avatarUrl, p.id == s.winnerId,
                stat(r, p.id).kills, p.tokens.count { it.state == TokenState.FINISHED })
        }
        val stats = players.associate { p ->
            val st = stat(r, p.userId)
            p.userId to mapOf("kills" to p.kills, "tokensHome" to p.tokensHome, "sixesRolled" to st.sixes, "cardsPlayed" to st.cards)
        }
        // The server records the result itself: after-game rules for each player, one match in their feeds.
        players.forEach { backend.finishGame(it.userId, it.isWinner, it.kills) }
        backend.recordMatch(players)
        toAll(r, "game:summary", "stats" to stats)
    }

    private fun rematch(me: String, r: Room) {
        if (r.state?.winnerId == null || me !in r.members) return
        r.rematch += me
        toAll(r, "game:rematch_pending", "requestedBy" to r.rematch)
        if (r.members.size >= 2 && r.rematch.containsAll(r.members)) begin(r)
    }

    /** Leaves the queue and the room: a forfeit mid-game (blocks matchmaking for a while), a decline after it. */
    private fun leave(me: String) {
        queue.remove(me)
        val r = roomOf(me) ?: return
        if (r.spectators.remove(me)) return
        r.away.remove(me)?.cancel(false)
        r.members -= me
        val s = r.state
        if (s != null && s.winnerId == null && r.members.isNotEmpty()) {
            toAll(r, "player:forfeited", "userId" to me)
            s.winnerId = s.players.first { it.id in r.members }.id
            s.phase = GamePhase.GAME_OVER
            s.diceValue = 0
            broadcast(r)
            summary(r)
            if (r.mode != "PRIVATE") blockedUntil[me] = Instant.now().plusSeconds(blockSeconds)
        }
        if (s != null) toAll(r, "game:rematch_declined", "userId" to me) else waiting(r)
        if (r.members.isEmpty()) rooms.remove(r.id)
    }

    /** A dropped socket: mid-game the seat is held for [graceSeconds], then forfeited; after the game, a leave. */
    private fun gone(me: String, ws: WebSocket): Unit = synchronized(this) {
        if (sockets[me] !== ws) return
        sockets.remove(me)
        backend.setOnline(me, false)
        queue.remove(me)
        val s = roomOf(me)?.takeIf { me in it.members }?.state ?: return
        if (s.winnerId != null) return leave(me)
        val r = roomOf(me)!!
        toAll(r, "player:disconnected", "userId" to me, "graceSeconds" to graceSeconds)
        r.away[me] = timer.schedule(Runnable { synchronized(this) { if (r.away.remove(me) != null) leave(me) } }, graceSeconds, TimeUnit.SECONDS)
    }

    private fun invite(me: String, target: String?) {
        val r = roomOf(me)?.takeIf { me in it.members && it.state == null }
        when {
            r == null -> send(me, "friend:invite_failed", "message" to "اول یک اتاق بسازید")
            target == null || !backend.areFriends(me, target) -> send(me, "friend:invite_failed", "message" to "فقط دوستانتان را می\u200cتوانید دعوت کنید")
            target == null || target !in sockets -> send(me, "friend:invite_failed", "message" to "دوستتان الان آنلاین نیست")
            else -> {
                send(target, "friend:invite", "fromUserId" to me, "fromDisplayName" to displayName(me), "roomCode" to r.code)
                send(me, "friend:invite_sent")
            }
        }
    }

    private companion object {
        const val CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        const val TREASURE_POINTS = 50
    }
}
