/*
 * Turns events from the realtime socket into one immutable OnlineUiState snapshot and forwards the
 * player's actions back to the socket. Building the view model starts collecting socket events and
 * then connects. handleEvent branches on each event's "type" and replaces _uiState with a copied
 * state. Most action methods read roomId from that state and do nothing while it is null. Two
 * coroutines tick down the opponent's reconnect grace and the matchmaking block once a second.
 * Counters give each one-shot UI event a new id, so two equal events still differ, and the consume
 * methods clear those events again.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import ir.lanbemex.ludoempire.data.local.MatchAlertNotifier
import ir.lanbemex.ludoempire.data.remote.MatchmakingPreviewEntry
import ir.lanbemex.ludoempire.data.remote.RealtimeSocket
import ir.lanbemex.ludoempire.data.repository.AuthRepository
import ir.lanbemex.ludoempire.data.repository.GameRepository
import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.domain.model.Move
import ir.lanbemex.ludoempire.ui.game.buildAnimatedMoveFromDiff
import ir.lanbemex.ludoempire.ui.game.nextDiceRollId
import java.time.Instant
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Drives the online (socket) game: exposes the socket actions and reacts to
 * whatever room/game state the server sends back.
 */
class OnlineGameViewModel(
    private val socket: RealtimeSocket,
    private val myUserId: String,
    private val authRepository: AuthRepository,
    private val gameRepository: GameRepository,
    private val matchAlert: MatchAlertNotifier? = null,
    private val isAppInForeground: () -> Boolean = OnlineGameViewModelClosure
) : ViewModel() {
    /**
     * Every update replaces the whole snapshot through copy(). No field is changed in place, so
     * collectors always receive a complete state.
     */
    internal val _uiState = MutableStateFlow(OnlineUiState(myUserId = myUserId))
    val uiState: StateFlow<OnlineUiState> = _uiState.asStateFlow()

    /** Live matchmaking stats, loaded by [loadMatchmakingPreview]. */
    private val _matchmakingPreview = MutableStateFlow<List<MatchmakingPreviewEntry>>(emptyList())
    val matchmakingPreview: StateFlow<List<MatchmakingPreviewEntry>> = _matchmakingPreview.asStateFlow()
    /**
     * Ids for QuickChatEvent. Both received messages and our own local echo in sendQuickMessage
     * increase this counter, so the ids never repeat.
     */
    private var quickChatCounter = 0L
    /**
     * Shared by card-played, survivor-kill and adventure-tile events, so ids are unique across all
     * three kinds rather than per kind.
     */
    private var cardEventCounter = 0L
    /**
     * Remembers the mode last passed to startMatchmaking, so a reconnect re-enters the queue in
     * that same mode.
     */
    private var searchMode = "CLASSIC"

    /** Background ticker that counts down [disconnectedOpponentId]'s grace, if any. */
    private var graceCountdownJob: Job? = null

    /** Ticks down the matchmaking-blocked cooldown ([OnlineUiState.matchmakingBlockedRemainingSec]). */
    private var blockedCountdownJob: Job? = null

    /**
     * The event collection is launched before connect() is called.
     */
    init {
        viewModelScope.launch {
            socket.events.collect(OnlineGameViewModelClosure2x1(this, this@OnlineGameViewModel))
        }
        socket.connect()
    }

    internal fun handleEvent(event: JsonObject) {
        // Events with no "type" field are dropped, and so are types not listed below.
        val type = event.get("type")?.asString ?: return
        when (type) {
            "socket:connected" -> {
                // Read before the flag is set to true. The rejoin and re-search below then run
                // only on a false-to-true change, so a repeated connected event sends nothing
                // twice.
                val wasConnected = _uiState.value.isConnected
                _uiState.value = _uiState.value.copy(isConnected = true)
                // On reconnect, rejoin the live room by code and re-enter the
                // queue if we were still searching.
                val resumeCode = _uiState.value.roomCode
                if (!wasConnected && resumeCode != null) {
                    socket.joinRoom(resumeCode)
                }
                if (!wasConnected && _uiState.value.phase == OnlinePhase.SEARCHING) {
                    socket.searchMatch(searchMode)
                }
            }
            "socket:disconnected" -> {
                _uiState.value = _uiState.value.copy(isConnected = false)
            }
            "socket:unauthorized" -> {
                _uiState.value = _uiState.value.copy(
                    phase = OnlinePhase.ERROR,
                    errorMessage = "نشست شما منقضی شده؛ دوباره وارد شوید",
                    isConnected = false
                )
            }
            "error" -> {
                // A null message also clears any earlier error. Only a search is cancelled back to
                // IDLE; any other phase is kept.
                val msg = event.get("message")?.asString
                val isSearching = _uiState.value.phase == OnlinePhase.SEARCHING
                _uiState.value = _uiState.value.copy(
                    errorMessage = msg,
                    phase = if (isSearching) OnlinePhase.IDLE else _uiState.value.phase
                )
            }
            "matchmaking:found" -> {
                val matchedName = event.get("opponentDisplayName")?.asString
                // A match moves straight to IN_GAME. The avatar goes through takeIf because Gson's
                // JsonNull throws on asString.
                _uiState.value = _uiState.value.copy(
                    phase = OnlinePhase.IN_GAME,
                    roomId = event.get("roomId")?.asString,
                    roomCode = event.get("roomCode")?.asString,
                    opponentUserId = event.get("opponentUserId")?.asString,
                    opponentDisplayName = matchedName,
                    opponentAvatarUrl = event.get("opponentAvatarUrl")?.takeIf { !it.isJsonNull }?.asString
                )
                // Buzz on a found match; also post a notification when the app
                // isn't in the foreground.
                matchAlert?.vibrate()
                // The device vibrates whenever a notifier is present. A notification is posted
                // only while the app is in the background, using a fixed fallback name if none was
                // sent.
                if (!isAppInForeground()) {
                    matchAlert?.notifyMatchFound(matchedName ?: "حریف")
                }
            }
            "room:created" -> {
                // Phase is left as is, because createRoom has already set WAITING_FOR_OPPONENT.
                // This event only marks us as host.
                _uiState.value = _uiState.value.copy(
                    roomId = event.get("roomId")?.asString,
                    roomCode = event.get("roomCode")?.asString,
                    isHost = true
                )
            }
            "room:waiting" -> {
                // Missing counts fall back to 0, so the waiting screen can show 0 of 0.
                _uiState.value = _uiState.value.copy(
                    phase = OnlinePhase.WAITING_FOR_OPPONENT,
                    waitingJoined = event.get("joined")?.asInt ?: 0,
                    waitingNeeded = event.get("needed")?.asInt ?: 0
                )
            }
            "friend:invite_sent" -> {
                _uiState.value = _uiState.value.copy(friendInviteStatus = "دعوت به بازی برای دوستتان ارسال شد ✅")
            }
            "friend:invite_failed" -> {
                _uiState.value = _uiState.value.copy(
                    friendInviteStatus = event.get("message")?.asString ?: "ارسال دعوت ناموفق بود"
                )
            }
            "room:joined" -> {
                // The server's asSpectator flag picks SPECTATING over IN_GAME. A missing flag
                // means a normal player.
                val asSpectator = event.get("asSpectator")?.asBoolean ?: false
                _uiState.value = _uiState.value.copy(
                    phase = if (asSpectator) OnlinePhase.SPECTATING else OnlinePhase.IN_GAME,
                    roomId = event.get("roomId")?.asString,
                    roomCode = event.get("roomCode")?.asString
                )
            }
            "game:state" -> {
                val stateJson = event.get("state") ?: return
                val state = socket.gson.fromJson(stateJson, GameState::class.java)
                // Ignore a partial snapshot: no players, or the turn pointer
                // isn't a valid seat.
                if (state.players.isEmpty() || state.currentTurnIndex !in state.players.indices) {
                    return
                }
                // A missing "possibleMoves" field gives an empty list.
                val moves = event.get("possibleMoves")?.let {
                    val type = TypeToken.getParameterized(List::class.java, Move::class.java).type
                    socket.gson.fromJson<List<Move>>(it, type)!!
                } ?: emptyList()
                val previousState = _uiState.value.gameState
                val animated = buildAnimatedMoveFromDiff(previousState, state)
                // A rolledValue of 0 means this event carries no roll. Only a nonzero value draws
                // a new roll id, so two sixes in a row still get distinct ids.
                val rolledValue = event.get("rolledValue")?.asInt ?: 0
                val newRollId = if (rolledValue != 0) nextDiceRollId() else _uiState.value.lastRollId
                // If "myHand" is absent, the previous hand is kept. If it is present, isCardMode
                // below becomes true and stays true for later snapshots.
                val myHandJson = event.get("myHand")
                val myHand = if (myHandJson != null) {
                    socket.gson.fromJson<List<CardInstance>>(
                        myHandJson,
                        TypeToken.getParameterized(List::class.java, CardInstance::class.java).type
                    )!!
                } else {
                    _uiState.value.myHand
                }
                // A missing opponentHands object keeps the last counts. A present one replaces the
                // whole map with one entry per user id.
                val opponentHands = event.get("opponentHands")?.asJsonObject?.entrySet()
                    ?.associate { (uid, v) -> uid to v.asInt }
                    ?: _uiState.value.opponentHandCounts
                val isSurvivor = event.get("survivor")?.takeIf { !it.isJsonNull }?.asBoolean ?: false
                // A present array replaces the eliminated set. Anything else keeps the current
                // set.
                val eliminatedTokens = if (event.has("eliminated") && event.get("eliminated").isJsonArray) {
                    event.get("eliminated").asJsonArray.mapNotNull { it.asString }.toSet()
                } else {
                    _uiState.value.eliminatedTokens
                }
                // Example: phase is FINISHED and a snapshot arrives with winnerId null. Then
                // wentBackToLobby is true, the phase returns to IN_GAME and the post-game data is
                // cleared. A winner while not yet FINISHED sets justFinished instead.
                val wasFinished = _uiState.value.phase == OnlinePhase.FINISHED
                val justFinished = state.winnerId != null && !wasFinished
                val wentBackToLobby = state.winnerId == null && wasFinished
                // Adventure mode, like card and survivor mode, is sticky. Once any snapshot flags
                // it, later snapshots cannot turn it off.
                val isAdventure = _uiState.value.isAdventureMode ||
                    (event.get("adventure")?.takeIf { !it.isJsonNull }?.asBoolean ?: false)
                // Possible moves are kept only when the current turn is ours, so on an opponent's
                // turn the list is always empty. An animated move comes only from a diff against
                // the previous state; otherwise the last one stays.
                _uiState.value = _uiState.value.copy(
                    gameState = state,
                    lastMove = animated ?: _uiState.value.lastMove,
                    lastRollId = newRollId,
                    lastRoll = if (rolledValue != 0) rolledValue else _uiState.value.lastRoll,
                    possibleMoves = if (state.currentPlayer.id == myUserId) moves else emptyList(),
                    myHand = myHand,
                    opponentHandCounts = opponentHands,
                    isCardMode = _uiState.value.isCardMode || myHandJson != null,
                    isAdventureMode = isAdventure,
                    isSurvivorMode = _uiState.value.isSurvivorMode || isSurvivor,
                    eliminatedTokens = eliminatedTokens,
                    phase = when {
                        // A winner takes priority and forces FINISHED, whatever the previous phase
                        // was.
                        state.winnerId != null -> OnlinePhase.FINISHED
                        // Leaving FINISHED without a winner puts the game back in IN_GAME. All
                        // other cases keep the current phase.
                        wentBackToLobby -> OnlinePhase.IN_GAME
                        else -> _uiState.value.phase
                    },
                    // Fresh game went back to the lobby — clear stale
                    // post-game-screen-only data
                    matchSummary = if (wentBackToLobby) null else _uiState.value.matchSummary,
                    rematchRequestedBy = if (wentBackToLobby) emptySet() else _uiState.value.rematchRequestedBy,
                    rematchDeclinedBy = if (wentBackToLobby) null else _uiState.value.rematchDeclinedBy,
                    oracleHint = if (wentBackToLobby) null else _uiState.value.oracleHint
                )
                // Refresh the profile once the game has just finished so the
                // stats/coin balance shown elsewhere catch up.
                if (justFinished) {
                    // The refresh runs at most once per finish, because justFinished is false
                    // while the phase is still FINISHED. Its failures are swallowed by
                    // runCatching.
                    viewModelScope.launch { runCatching { authRepository.refreshProfile() } }
                }
            }
            "game:summary" -> {
                // A summary with no stats object is ignored. Counters missing for a player default
                // to 0.
                val statsObj = event.get("stats")?.asJsonObject ?: return
                _uiState.value = _uiState.value.copy(
                    matchSummary = statsObj.entrySet().associate { (userId, v) ->
                        val stat = v.asJsonObject
                        userId to MatchPlayerStat(
                            kills = stat.get("kills")?.asInt ?: 0,
                            tokensHome = stat.get("tokensHome")?.asInt ?: 0,
                            sixesRolled = stat.get("sixesRolled")?.asInt ?: 0,
                            cardsPlayed = stat.get("cardsPlayed")?.asInt ?: 0
                        )
                    }
                )
            }
            "game:rematch_pending" -> {
                // The requester set is replaced, not merged, and any earlier decline is cleared.
                _uiState.value = _uiState.value.copy(
                    rematchRequestedBy = event.get("requestedBy")?.asJsonArray
                        ?.mapNotNull { it.asString }?.toSet() ?: emptySet(),
                    rematchDeclinedBy = null
                )
            }
            "game:rematch_declined" -> {
                // A decline clears every pending request and records who declined.
                _uiState.value = _uiState.value.copy(
                    rematchRequestedBy = emptySet(),
                    rematchDeclinedBy = event.get("userId")?.asString
                )
            }
            "player:disconnected" -> {
                // Our own disconnect is ignored. Without a graceSeconds value, the countdown
                // starts at 45.
                val uid = event.get("userId")?.asString
                if (uid != myUserId) {
                    val grace = event.get("graceSeconds")?.asInt ?: 45
                    _uiState.value = _uiState.value.copy(
                        disconnectedOpponentId = uid,
                        opponentGraceRemainingSec = grace
                    )
                    // Run after the state update, because the countdown loop reads
                    // opponentGraceRemainingSec as its condition.
                    startGraceCountdown()
                }
            }
            "player:reconnected" -> {
                val uid = event.get("userId")?.asString
                // A reconnect counts only for the player currently marked disconnected. Another
                // user's reconnect leaves the countdown running.
                if (uid == _uiState.value.disconnectedOpponentId) {
                    graceCountdownJob?.cancel()
                    _uiState.value = _uiState.value.copy(
                        disconnectedOpponentId = null,
                        opponentGraceRemainingSec = 0
                    )
                }
            }
            "player:forfeited" -> {
                // A forfeit clears the countdown whichever user id the event carries, and shows a
                // fixed message.
                graceCountdownJob?.cancel()
                _uiState.value = _uiState.value.copy(
                    opponentGraceRemainingSec = 0,
                    disconnectedOpponentId = null,
                    errorMessage = "حریف بازی را ترک کرد"
                )
            }
            "matchmaking:blocked" -> {
                // blockedUntil is read as an ISO-8601 instant. Example: an instant 90.7 s ahead
                // gives 90, since integer division truncates. A missing, unparsable or past value
                // gives 0.
                val blockedUntilRaw = event.get("blockedUntil")?.asString
                val remaining = runCatching {
                    val untilMillis = Instant.parse(blockedUntilRaw.orEmpty()).toEpochMilli()
                    ((untilMillis - System.currentTimeMillis()) / 1000).toInt().coerceAtLeast(0)
                }.getOrDefault(0)
                _uiState.value = _uiState.value.copy(
                    phase = OnlinePhase.IDLE,
                    errorMessage = "به‌خاطر ترک بازی قبلی، موقتاً نمی‌توانید حریف آنلاین پیدا کنید"
                )
                // The phase is set to IDLE first, so any search in progress ends before the
                // cooldown starts ticking.
                startBlockedCountdown(remaining)
            }
            "chat:quick" -> {
                // A message without a numeric messageId is ignored. fromMe is false when the
                // sender is unknown.
                val messageId = event.get("messageId")?.asInt ?: return
                val fromUserId = event.get("fromUserId")?.asString
                _uiState.value = _uiState.value.copy(
                    lastQuickChat = QuickChatEvent(
                        eventId = ++quickChatCounter,
                        messageId = messageId,
                        fromMe = fromUserId != null && fromUserId == _uiState.value.myUserId
                    )
                )
            }
            "card:played" -> {
                // The event is dropped if byUserId is missing, or if cardType is not the name of a
                // CardType, since valueOf then throws inside runCatching.
                val byUserId = event.get("byUserId")?.asString ?: return
                val cardType = runCatching {
                    CardType.valueOf(event.get("cardType")?.asString ?: return)
                }.getOrNull() ?: return
                val targetUserId = event.get("targetUserId")?.takeIf { !it.isJsonNull }?.asString
                _uiState.value = _uiState.value.copy(
                    lastCardPlayed = CardPlayedEvent(
                        eventId = ++cardEventCounter,
                        byUserId = byUserId,
                        cardType = cardType,
                        targetUserId = targetUserId,
                        fromMe = byUserId == _uiState.value.myUserId
                    )
                )
            }
            "card:oracle_hint" -> {
                _uiState.value = _uiState.value.copy(
                    oracleHint = event.get("bucket")?.asString
                )
            }
            "survivor:eliminated" -> {
                // Example: byUserId is us and 3 tokens are listed. The first branch is chosen with
                // count 3, and the tokens are added to eliminatedTokens rather than replacing
                // them.
                val byUserId = event.get("byUserId")?.takeIf { !it.isJsonNull }?.asString
                val tokens = if (event.has("tokens") && event.get("tokens").isJsonArray) {
                    event.get("tokens").asJsonArray.mapNotNull { it.asString }.toSet()
                } else {
                    emptySet()
                }
                // An event with no tokens produces no message and no state change.
                if (tokens.isEmpty()) return
                val mine = byUserId != null && byUserId == _uiState.value.myUserId
                val message = when {
                    mine && tokens.size > 1 -> "💀 ${tokens.size} مهرهٔ حریف حذف شد!"
                    mine -> "💀 مهرهٔ حریف برای همیشه حذف شد!"
                    tokens.size > 1 -> "☠️ ${tokens.size} مهرهٔ تو حذف شد!"
                    else -> "☠️ مهرهٔ تو برای همیشه حذف شد!"
                }
                _uiState.value = _uiState.value.copy(
                    eliminatedTokens = _uiState.value.eliminatedTokens + tokens,
                    lastSurvivorKill = SurvivorKillEvent(
                        eventId = ++cardEventCounter,
                        text = message,
                        byMe = mine
                    )
                )
            }
            "adventure:tile" -> {
                // Unknown or missing kinds return without any update. A TREASURE with zero or
                // missing points shows the empty-chest text.
                val kind = event.get("kind")?.asString ?: return
                val byUserId = event.get("byUserId")?.asString
                val message = when (kind) {
                    "TREASURE" -> {
                        val points = event.get("pointsAwarded")?.takeIf { !it.isJsonNull }?.asInt ?: 0
                        if (points > 0) "💰 صندوقِ گنج +$points" else "💰 صندوق (خالی)"
                    }
                    "CARD" -> "🃏 یک کارتِ شانسی گرفتی!"
                    "SNAKE" -> "🐍 مار — سُر خوردی عقب!"
                    "LADDER" -> "🪜 نردبان — پریدی جلو!"
                    "PORTAL" -> "🌀 پورتال — تله‌پورت!"
                    else -> return
                }
                _uiState.value = _uiState.value.copy(
                    lastAdventureTile = AdventureTileEvent(
                        eventId = ++cardEventCounter,
                        text = message,
                        fromMe = byUserId != null && byUserId == _uiState.value.myUserId
                    )
                )
            }
        }
    }

    /**
     * Cancelling first keeps only one ticker alive, so a second disconnect restarts the count
     * instead of running two loops.
     */
    private fun startGraceCountdown() {
        graceCountdownJob?.cancel()
        graceCountdownJob = viewModelScope.launch {
            // Example: with a grace of 45, the count reaches 0 after about 45 s. The loop also
            // stops after the tick that follows a reconnect, once disconnectedOpponentId is null.
            while (_uiState.value.opponentGraceRemainingSec > 0) {
                delay(1_000L)
                val next = (_uiState.value.opponentGraceRemainingSec - 1).coerceAtLeast(0)
                _uiState.value = _uiState.value.copy(opponentGraceRemainingSec = next)
                if (_uiState.value.disconnectedOpponentId == null) break
            }
        }
    }

    /**
     * The start value is written before launching, so the loop condition sees it. A value of 0
     * means the loop never runs.
     */
    private fun startBlockedCountdown(initialSeconds: Int) {
        blockedCountdownJob?.cancel()
        _uiState.value = _uiState.value.copy(matchmakingBlockedRemainingSec = initialSeconds)
        blockedCountdownJob = viewModelScope.launch {
            while (_uiState.value.matchmakingBlockedRemainingSec > 0) {
                delay(1_000L)
                val next = (_uiState.value.matchmakingBlockedRemainingSec - 1).coerceAtLeast(0)
                _uiState.value = _uiState.value.copy(matchmakingBlockedRemainingSec = next)
            }
        }
    }

    /**
     * On failure the previous preview list stays unchanged.
     */
    fun loadMatchmakingPreview() {
        viewModelScope.launch {
            runCatching { gameRepository.getMatchmakingPreview() }
                .onSuccess { _matchmakingPreview.value = it }
        }
    }

    /**
     * The phase becomes SEARCHING locally before the server answers, and any old error is cleared.
     * An "error" event later drops it back to IDLE.
     */
    fun startMatchmaking(mode: String = "CLASSIC") {
        searchMode = mode
        _uiState.value = _uiState.value.copy(phase = OnlinePhase.SEARCHING, errorMessage = null)
        socket.searchMatch(mode)
    }

    /**
     * The phase goes back to IDLE right away, without waiting for the server to confirm.
     */
    fun cancelMatchmaking() {
        socket.cancelMatchSearch()
        _uiState.value = _uiState.value.copy(phase = OnlinePhase.IDLE)
    }

    fun createRoom() {
        _uiState.value = _uiState.value.copy(phase = OnlinePhase.WAITING_FOR_OPPONENT, errorMessage = null)
        socket.createRoom()
    }

    /**
     * Nothing changes locally here. The phase and room ids arrive with the "room:joined" event.
     */
    fun joinRoom(code: String) {
        socket.joinRoom(code)
    }

    /**
     * Like the other in-room actions, this does nothing until a roomId has been received.
     */
    fun requestRematch() {
        val roomId = _uiState.value.roomId ?: return
        socket.requestRematch(roomId)
    }

    fun spectateRoom(code: String) {
        socket.spectateRoom(code)
    }

    fun rollDice() {
        val roomId = _uiState.value.roomId ?: return
        socket.requestRoll(roomId)
    }

    fun selectMove(move: Move) {
        val roomId = _uiState.value.roomId ?: return
        // Only the token id is sent, so the server must resolve the rest of the move itself.
        socket.requestMove(roomId, move.tokenId)
    }

    fun skipTurn() {
        val roomId = _uiState.value.roomId ?: return
        socket.skipTurn(roomId)
    }

    /** Sends a quick-chat message and shows it locally as our own. */
    fun sendQuickMessage(messageId: Int) {
        // The message is echoed locally with fromMe = true as soon as it is sent, without waiting
        // for it to come back.
        val roomId = _uiState.value.roomId ?: return
        socket.sendQuickChat(roomId, messageId)
        _uiState.value = _uiState.value.copy(
            lastQuickChat = QuickChatEvent(++quickChatCounter, messageId, fromMe = true)
        )
    }

    /**
     * Clears the chat event so the screen does not show it again. This applies to our own echoes
     * as well as received messages.
     */
    fun consumeReceivedQuickMessage() {
        _uiState.value = _uiState.value.copy(lastQuickChat = null)
    }

    fun sendFriendInvite(targetUserId: String) {
        socket.inviteFriend(targetUserId)
    }

    fun clearFriendInviteStatus() {
        _uiState.value = _uiState.value.copy(friendInviteStatus = null)
    }

    /** @param targetUserId the player the card targets, or null for cards without a target. */
    fun playCard(cardId: String, targetUserId: String? = null) {
        val roomId = _uiState.value.roomId ?: return
        socket.playCard(roomId, cardId, targetUserId)
    }

    fun consumeOracleHint() {
        _uiState.value = _uiState.value.copy(oracleHint = null)
    }

    fun consumeAdventureTile() {
        _uiState.value = _uiState.value.copy(lastAdventureTile = null)
    }

    fun consumeSurvivorKill() {
        _uiState.value = _uiState.value.copy(lastSurvivorKill = null)
    }

    fun consumeLastCardPlayed() {
        _uiState.value = _uiState.value.copy(lastCardPlayed = null)
    }

    fun leaveGame() {
        // The roomId is passed even when it is null, and no local state is changed here.
        socket.leaveRoom(_uiState.value.roomId)
    }

    /** Asks the server to start the room now — see [RealtimeSocket.startRoom]. */
    fun startRoomNow() {
        val roomId = _uiState.value.roomId ?: return
        socket.startRoom(roomId)
    }

    /**
     * Disconnecting here ties the socket's lifetime to this view model.
     */
    override fun onCleared() {
        super.onCleared()
        socket.disconnect()
    }
}
