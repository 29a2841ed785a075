/*
 * Keeps one shared OkHttp WebSocket to the realtime server open while callers hold it, and
 * publishes the server's JSON objects and locally made status events on one SharedFlow. connect
 * and disconnect count users: the first connect opens the socket, and the last disconnect closes
 * it and stops retrying. Each open bumps a generation number, and listener callbacks from an older
 * socket are ignored, so a replaced socket cannot change state. Outgoing commands are wrapped as
 * event/data JSON and queued while no socket accepts them, then flushed on open. Failures and
 * closes retry with a growing delay, except a 401 response.
 */
package ir.lanbemex.ludoempire.data.remote

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import ir.lanbemex.ludoempire.data.local.TokenStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

class RealtimeSocket(
    private val baseWsUrl: String,
    private val tokenStore: TokenStore,
    private val okHttpClient: OkHttpClient
) {
    private var webSocket: WebSocket? = null
    val gson = Gson()
    private val reconnectScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var reconnectJob: Job? = null
    private var reconnectAttempt = 0
    private var activeUsers = 0
    @Volatile
    private var intentionallyClosed = false
    private val lock = Any()
    /**
     * Incremented under lock on every openSocket; each listener captures its own value to tell
     * whether it still belongs to the live socket.
     */
    private var socketGeneration = 0
    /**
     * Holds serialized envelopes that could not be sent; capped at MAX_PENDING_MESSAGES by
     * dropping the oldest.
     */
    private val pendingMessages = ArrayDeque<String>()
    /**
     * replay = 1 gives a new collector the latest event, such as the last status. tryEmit fails
     * and drops the event when the 64 extra slots are full for a slow collector.
     */
    private val _events = MutableSharedFlow<JsonObject>(replay = 1, extraBufferCapacity = 64)
    val events: SharedFlow<JsonObject> = _events.asSharedFlow()
    @Volatile
    var isConnected = false
        private set
    @Volatile
    private var lastOpenAttemptAt = 0L

    /**
     * Counts a caller even when a socket already exists; it only opens one if none is stored.
     */
    fun connect() {
        val shouldOpen: Boolean
        synchronized(lock) {
            activeUsers += 1
            shouldOpen = webSocket == null
        }
        // Clearing the flag re-enables scheduleReconnect and reconnectNow after an earlier full
        // disconnect.
        intentionallyClosed = false
        if (shouldOpen) {
            openSocket()
        }
    }

    private fun openSocket() {
        val myGeneration: Int
        synchronized(lock) {
            // The old socket is closed before the generation bump, so its later callbacks see a
            // stale generation and do nothing.
            webSocket?.close(1000, "reconnecting")
            webSocket = null
            // Read by reconnectNow to enforce its cooldown.
            lastOpenAttemptAt = System.currentTimeMillis()
            myGeneration = ++socketGeneration
        }
        val token = tokenStore.getCachedAccessToken()
        // Without a token, no socket is created and no retry is scheduled, so only a later connect
        // or reconnectNow tries again.
        if (token.isNullOrBlank()) {
            emitLocal("socket:unauthorized")
            return
        }
        val request = Request.Builder()
            .url("$baseWsUrl?token=$token")
            .build()
        val newSocket = okHttpClient.newWebSocket(
            request,
            object : WebSocketListener() {
                private fun isCurrent(): Boolean = synchronized(lock) { socketGeneration == myGeneration }

                override fun onOpen(webSocket: WebSocket, response: Response) {
                    if (!isCurrent()) {
                        webSocket.close(1000, "superseded")
                        return
                    }
                    // reconnectAttempt is reset so the next backoff starts at about one second
                    // again.
                    isConnected = true
                    reconnectAttempt = 0
                    // The queue is copied and cleared under lock, then sent in FIFO order outside
                    // it.
                    val messages = synchronized(lock) {
                        pendingMessages.toList().also { pendingMessages.clear() }
                    }
                    messages.forEach { raw -> webSocket.send(raw) }
                    emitLocal("socket:connected")
                }

                override fun onMessage(webSocket: WebSocket, text: String) {
                    if (!isCurrent()) return
                    runCatching { JsonParser.parseString(text).asJsonObject }
                        .onSuccess(_events::tryEmit)
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    if (!isCurrent()) return
                    isConnected = false
                    // A 401 response ends the attempt without scheduling a retry, and clears the
                    // stored socket so a later connect opens a fresh one.
                    if (response?.code == 401) {
                        synchronized(lock) { this@RealtimeSocket.webSocket = null }
                        emitLocal("socket:unauthorized")
                        return
                    }
                    emitLocal("socket:disconnected", t.message ?: "قطع ارتباط با سرور")
                    scheduleReconnect()
                }

                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    if (!isCurrent()) return
                    isConnected = false
                    emitLocal("socket:disconnected", reason)
                    scheduleReconnect()
                }

                override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                }
            }
        )
        // Stores the socket only if no newer openSocket ran meanwhile; otherwise the new socket is
        // closed immediately.
        synchronized(lock) {
            if (socketGeneration == myGeneration) {
                webSocket = newSocket
            } else {
                newSocket.close(1000, "superseded")
            }
        }
    }

    fun disconnect() {
        synchronized(lock) {
            // Clamping keeps extra disconnect calls from driving the count below zero.
            activeUsers = (activeUsers - 1).coerceAtLeast(0)
            if (activeUsers <= 0) {
                intentionallyClosed = true
                reconnectJob?.cancel()
                reconnectJob = null
                reconnectAttempt = 0
                pendingMessages.clear()
                webSocket?.close(1000, "client disconnect")
                webSocket = null
                isConnected = false
            }
        }
    }

    /** Reopens the socket right away unless it was closed on purpose, is connected or was just attempted. */
    fun reconnectNow() {
        if (intentionallyClosed) return
        val hasUsers = synchronized(lock) { activeUsers > 0 }
        if (!hasUsers) return
        if (isConnected) return
        val now = System.currentTimeMillis()
        // Example: last attempt at 10000 ms and a call at 12500 ms gives 2500 < 4000, so it
        // returns without opening.
        if (now - lastOpenAttemptAt < RECONNECT_NOW_COOLDOWN_MS) return
        synchronized(lock) {
            reconnectJob?.cancel()
            reconnectJob = null
            reconnectAttempt = 0
        }
        openSocket()
    }

    private fun scheduleReconnect() {
        if (intentionallyClosed) return
        synchronized(lock) {
            if (activeUsers <= 0) return
        }
        val existing = reconnectJob
        // Allows only one pending retry at a time.
        if (existing != null && existing.isActive) return
        val jitter = (0..1000).random()
        // Attempt 0 waits 1000 ms plus 0–1000 ms of jitter. Attempt 2 waits 4000–5000 ms. Attempt
        // 4 and beyond wait 16000–17000 ms, because the shift is capped at 4.
        val delayMs = ((1000L shl reconnectAttempt.coerceAtMost(4)) + jitter).coerceAtMost(30_000L)
        reconnectAttempt += 1
        reconnectJob = reconnectScope.launch {
            delay(delayMs)
            // Rechecks both conditions after the delay, since disconnect may run while the job is
            // waiting.
            if (!intentionallyClosed) {
                val shouldOpen = synchronized(lock) { activeUsers > 0 }
                if (shouldOpen) {
                    openSocket()
                }
            }
        }
    }

    /**
     * Local status events carry a "type" key and an optional "message", and go out on the same
     * flow as server messages.
     */
    private fun emitLocal(type: String, message: String? = null) {
        _events.tryEmit(
            JsonObject().apply {
                addProperty("type", type)
                message?.let { addProperty("message", it) }
            }
        )
    }

    /**
     * Builds {"event": type, "data": payload} with Gson. The message is queued when no socket is
     * stored or when send returns false.
     */
    private fun send(type: String, payload: Map<String, Any?> = emptyMap()) {
        val envelope = mapOf(
            "event" to type,
            "data" to payload
        )
        val raw = gson.toJson(envelope)
        val socket = synchronized(lock) { webSocket }
        val sent = socket?.send(raw) == true
        if (!sent) {
            synchronized(lock) {
                pendingMessages.add(raw)
                // Example: with 8 messages already queued, adding a ninth removes the first.
                while (pendingMessages.size > MAX_PENDING_MESSAGES) {
                    pendingMessages.removeFirst()
                }
            }
        }
    }

    fun searchMatch(mode: String = "CLASSIC") = send("matchmaking:search", mapOf("mode" to mode))
    fun cancelMatchSearch() = send("matchmaking:cancel")
    fun createRoom(maxPlayers: Int = 4) = send("room:create", mapOf("maxPlayers" to maxPlayers))
    fun joinRoom(roomCode: String) = send("room:join", mapOf("roomCode" to roomCode))
    fun startRoom(roomId: String) = send("room:start", mapOf("roomId" to roomId))
    /**
     * A null roomId sends an empty data object.
     */
    fun leaveRoom(roomId: String?) = send("room:leave", roomId?.let { mapOf("roomId" to it) } ?: emptyMap())
    fun spectateRoom(roomCode: String) = send("room:spectate", mapOf("roomCode" to roomCode))
    fun requestRoll(roomId: String) = send("game:roll", mapOf("roomId" to roomId))
    fun requestRematch(roomId: String) = send("game:rematch_request", mapOf("roomId" to roomId))
    fun requestMove(roomId: String, tokenId: Int) = send("game:move", mapOf("roomId" to roomId, "tokenId" to tokenId))
    fun skipTurn(roomId: String) = send("game:skip_turn", mapOf("roomId" to roomId))
    fun sendQuickChat(roomId: String, messageId: Int) = send("chat:quick", mapOf("roomId" to roomId, "messageId" to messageId))
    fun inviteFriend(targetUserId: String) = send("friend:invite", mapOf("targetUserId" to targetUserId))
    /**
     * targetUserId is added to the payload only when it is non-null.
     */
    fun playCard(roomId: String, cardId: String, targetUserId: String? = null) = send(
        "game:play_card",
        targetUserId?.let { mapOf("roomId" to roomId, "cardId" to cardId, "targetUserId" to it) }
            ?: mapOf("roomId" to roomId, "cardId" to cardId)
    )

    private companion object {
        private const val MAX_PENDING_MESSAGES = 8
        // Minimum gap in milliseconds between the last open attempt and a manual reconnectNow.
        const val RECONNECT_NOW_COOLDOWN_MS = 4_000L
    }
}
