/*
 * Runs a two-device Ludo match over a nearby connection, turning user actions and connection
 * events into new values of one UI state flow. Advertising, discovery and connection requests fill
 * the peer list and the pending request; once connected, the host builds the starting game and
 * sends a game_start message so the guest builds the same one. Each side rolls and moves only on
 * its own turn, applies the result through the engine, then sends the dice value and token id as
 * JSON. The receiver replays that roll and move on its own copy, so both copies advance by the
 * same engine steps in the same order.
 */
package ir.lanbemex.ludoempire.ui.localmultiplayer

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import ir.lanbemex.ludoempire.data.nearby.NearbyConnectionManager
import ir.lanbemex.ludoempire.data.nearby.NearbyEvent
import ir.lanbemex.ludoempire.domain.engine.GameEngine
import ir.lanbemex.ludoempire.domain.model.GamePhase
import ir.lanbemex.ludoempire.domain.model.Move
import ir.lanbemex.ludoempire.domain.model.Player
import ir.lanbemex.ludoempire.domain.model.PlayerColor
import ir.lanbemex.ludoempire.domain.model.Token
import ir.lanbemex.ludoempire.ui.game.buildAnimatedMove
import ir.lanbemex.ludoempire.ui.game.nextDiceRollId
import ir.lanbemex.ludoempire.ui.game.snapshot
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.random.Random

    /** شناسهٔ بازیکن قرمز (میزبان) */
    private const val HOST_ID = "host"

    /** شناسهٔ بازیکن زرد (مهمان) */
    private const val GUEST_ID = "guest"

    /**
     * ViewModel بازی چندنفره محلی.
     *
     * نقش هر نفر ثابت و از طریق [LocalMpUiState.isHost] مشخص می‌شود:
     *  • هاست: شناسه بازیکن قرمز ("host") + اعلام شروع بازی
     *  • گست: شناسه بازیکن زرد ("guest")
     *
     * هر دو نفر قوانین موتور را روی GameState یکسان اجرا می‌کنند؛
     * هر نفر تاس خود را می‌اندازد و نتیجه را برای طرف مقابل می‌فرستد.
     */
    class LocalMultiplayerViewModel(
      private val nearbyManager: NearbyConnectionManager,
      private val engine: GameEngine = GameEngine(),
    ) : ViewModel() {

        /**
         * Every change builds a new value with copy from the current one, so fields not named in a
         * copy keep their earlier values.
         */
        private val _uiState = MutableStateFlow(LocalMpUiState())
        val uiState: StateFlow<LocalMpUiState> = _uiState.asStateFlow()

        /**
         * Encodes outgoing message maps as JSON and decodes incoming text back into untyped maps,
         * where Gson turns every number into a Double.
         */
        private val gson = Gson()

        /** شناسه endpoint طرف مقابل بعد از اتصال موفق */
        private var connectedEndpointId: String? = null

        /**
         * Collects connection events for as long as viewModelScope lives; each event goes through
         * handleEvent.
         */
        init {
            viewModelScope.launch {
                nearbyManager.events.collect { event ->
                    try {
                        handleEvent(event)
                    } catch (t: Throwable) {
                        // یک رویداد نامعتبر نباید کل جریان رویدادها را متوقف کند.
                        Log.w("LocalMultiplayerVM", "رویداد نامعتبر رد شد", t)
                    }
                }
            }
        }

    // ─── عملیات سطح بالا ────────────────────────────────────────────────────────

    /** شروع اشتراک‌گذاری حضور (میزبان می‌شوم) */
    fun startHosting(displayName: String) {
        // The role chosen here decides myPlayerId and whether setupNewGame runs when a Connected
        // event arrives.
        _uiState.value = _uiState.value.copy(
            phase = LocalMpPhase.ADVERTISING,
            isHost = true,
        )
        nearbyManager.startAdvertising(displayName)
    }

    /** شروع جستجوی میزبان‌های نزدیک (مهمان می‌شوم) */
    fun startDiscovering() {
        _uiState.value = _uiState.value.copy(
            phase = LocalMpPhase.DISCOVERING,
            isHost = false,
        )
        nearbyManager.startDiscovery()
    }

    /** مهمان به یک میزبان پیدا شده وصل می‌شود */
    fun connectToPeer(peer: DiscoveredPeer, myDisplayName: String) {
        // Only sends the request; phase and peer name change later, when the matching Connected
        // event is handled.
        nearbyManager.requestConnection(myDisplayName, peer.endpointId)
    }

    /** میزبان یک درخواست اتصال ورودی را تأیید یا رد می‌کند */
    fun acceptIncomingRequest() {
        // Returns without effect when no request is pending, for example on a second tap after the
        // first accept cleared it.
        val req = _uiState.value.pendingConnectionRequest ?: return
        nearbyManager.acceptConnection(req.endpointId)
        // Keeping the name here gives the Connected handler its last fallback, because the pending
        // request is cleared at the same time.
        _uiState.value = _uiState.value.copy(pendingConnectionRequest = null, connectedPeerName = req.name)
    }

    fun rejectIncomingRequest() {
        val req = _uiState.value.pendingConnectionRequest ?: return
        nearbyManager.rejectConnection(req.endpointId)
        _uiState.value = _uiState.value.copy(pendingConnectionRequest = null)
    }

    // ─── منطق بازی محلی دونفره ──────────────────────────────────────────────────

    /** شناسهٔ بازیکنی که متعلق به این دستگاه است */
    private fun myPlayerId(): String = if (_uiState.value.isHost) HOST_ID else GUEST_ID

    /** اگر نوبت من باشد و منتظر پرتاب باشیم، تاس می‌اندازم */
    fun rollDice() {
        val state = _uiState.value.gameState ?: return
        // Only the device whose player id matches the current player may roll, and only while the
        // engine waits for a roll.
        if (state.currentPlayer.id != myPlayerId()) return
        if (state.phase != GamePhase.WAITING_FOR_ROLL) return

        // The upper bound is exclusive, so the value is 1 to 6.
        val dice = Random.nextInt(1, 7)
        val rolledState = engine.rollDice(state.snapshot(), dice)
        val moves = engine.getPossibleMoves(rolledState)

        // Each roll gets a fresh id from nextDiceRollId, so two rolls with the same value still
        // carry different ids.
        _uiState.value = _uiState.value.copy(
            gameState = rolledState,
            possibleMoves = moves,
            lastRollId = nextDiceRollId(),
        )

        // اگر حرکتی ممکن نبود، نتیجه (بدون حرکت) را برای طرف مقابل می‌فرستم
        if (moves.isEmpty()) {
            // A tokenId of -1 marks a roll with no move; when moves exist nothing is sent yet, and
            // selectMove later sends the dice value and the chosen token together in one message.
            sendGameMessage(
                mapOf(
                    "type" to "move",
                    "diceValue" to dice,
                    "tokenId" to -1,
                )
            )
        }
    }

    /** نوبت من است؛ حرکت را اعمال و برای طرف مقابل می‌فرستم */
    fun selectMove(move: Move) {
        val state = _uiState.value.gameState ?: return
        if (state.currentPlayer.id != myPlayerId()) return
        // The move must be one offered by the last roll; after a move possibleMoves is empty, so a
        // second selection is ignored.
        if (move !in _uiState.value.possibleMoves) return

        // Taken from the rolled state before the move, because the peer needs this value to repeat
        // the roll itself.
        val diceValue = state.diceValue
        // Built from the state before the move is applied.
        val animated = buildAnimatedMove(state, move)
        val nextState = engine.applyMove(state.snapshot(), move)

        // The phase becomes FINISHED only when the engine reports a winner; otherwise it stays
        // unchanged.
        _uiState.value = _uiState.value.copy(
            phase = if (nextState.winnerId != null) LocalMpPhase.FINISHED else _uiState.value.phase,
            gameState = nextState,
            possibleMoves = emptyList(),
            lastMove = animated,
        )

        sendGameMessage(
            mapOf(
                "type" to "move",
                "diceValue" to diceValue,
                "tokenId" to move.tokenId,
            )
        )
    }

    /** ارسال یک پیام JSON به طرف متصل */
    private fun sendGameMessage(payload: Map<String, Any?>) {
        // With no connected endpoint the message is dropped without notice.
        val endpointId = connectedEndpointId ?: return
        nearbyManager.sendMessage(endpointId, gson.toJson(payload))
    }

    // ─── پردازش رویدادها از Nearby ──────────────────────────────────────────────

    private fun handleEvent(event: NearbyEvent) {
        when (event) {
            is NearbyEvent.EndpointFound -> {
                val current = _uiState.value.discoveredPeers
                // Repeated reports of the same endpoint id are ignored.
                if (current.any { it.endpointId == event.endpointId }) return
                _uiState.value = _uiState.value.copy(
                    discoveredPeers = current + DiscoveredPeer(event.endpointId, event.name)
                )
            }

            is NearbyEvent.EndpointLost -> {
                _uiState.value = _uiState.value.copy(
                    discoveredPeers = _uiState.value.discoveredPeers
                        .filterNot { it.endpointId == event.endpointId }
                )
            }

            is NearbyEvent.ConnectionRequested -> {
                // A newer request replaces one that has not been answered yet.
                _uiState.value = _uiState.value.copy(
                    pendingConnectionRequest = DiscoveredPeer(event.endpointId, event.name)
                )
            }

            is NearbyEvent.Connected -> {
                connectedEndpointId = event.endpointId
                // The name is taken from a pending request for this endpoint, then from a
                // discovered peer with it, then from the name stored earlier; a guest usually
                // finds it among discovered peers, and a host after accepting finds it in
                // connectedPeerName.
                val name = _uiState.value.pendingConnectionRequest
                    ?.takeIf { it.endpointId == event.endpointId }?.name
                    ?: _uiState.value.discoveredPeers.find { it.endpointId == event.endpointId }?.name
                    ?: _uiState.value.connectedPeerName
                _uiState.value = _uiState.value.copy(
                    phase = LocalMpPhase.CONNECTED_WAITING,
                    connectedPeerName = name,
                )
                // میزبان بازی را راه‌اندازی و به طرف مقابل اطلاع می‌دهد
                if (_uiState.value.isHost) {
                    // Only the host starts the game here; the guest waits for the game_start
                    // message.
                    setupNewGame()
                }
            }

            is NearbyEvent.Disconnected -> {
                // Without an endpoint, later sends are dropped; phase returns to IDLE and the game
                // is discarded.
                connectedEndpointId = null
                _uiState.value = _uiState.value.copy(
                    phase = LocalMpPhase.IDLE,
                    connectedPeerName = null,
                    gameState = null,
                )
            }

            is NearbyEvent.MessageReceived -> {
                // Text that is not a JSON object gives null and the message is ignored.
                val data = runCatching {
                    gson.fromJson(event.text, Map::class.java) as Map<String, Any?>
                }.getOrNull() ?: return

                // Unknown types are ignored, and a game_start message is acted on only by the
                // guest.
                when (data["type"]) {
                    "game_start" -> if (!_uiState.value.isHost) setupNewGame()
                    "move" -> applyRemoteMove(data)
                }
            }
        }
    }

    private fun setupNewGame() {
        // Both devices build this same list in the same order: host red and guest yellow, each
        // with tokens 0 to 3.
        val players = listOf(
            Player(HOST_ID, PlayerColor.RED, (0..3).map { Token(it, PlayerColor.RED) }),
            Player(GUEST_ID, PlayerColor.YELLOW, (0..3).map { Token(it, PlayerColor.YELLOW) }),
        )
        val initialState = engine.createInitialState(players)
        _uiState.value = _uiState.value.copy(
            phase = LocalMpPhase.IN_GAME,
            gameState = initialState,
        )
        // Only the host announces the start; the guest reaches this method from the game_start
        // message and sends nothing.
        if (_uiState.value.isHost) {
            sendGameMessage(mapOf("type" to "game_start"))
        }
    }

    private fun applyRemoteMove(data: Map<String, Any?>) {
        val state = _uiState.value.gameState ?: return
        // Gson delivers numbers as Double, so a 4 arrives as 4.0 and becomes 4; a missing or
        // non-numeric field drops the whole message.
        val diceValue = (data["diceValue"] as? Double)?.toInt() ?: return
        val tokenId = (data["tokenId"] as? Double)?.toInt() ?: return

        // The sender never shares its rolled state, so the receiver accepts a move only while
        // waiting for a roll and rolls here itself.
        if (state.phase != GamePhase.WAITING_FOR_ROLL) return
        if (diceValue !in 1..6) return

        // Uses the sender's dice value instead of a local random one, so both copies reach the
        // same rolled state.
        val rolledState = engine.rollDice(state.snapshot(), diceValue)
        val rollId = nextDiceRollId()

        // A roll with no move keeps the rolled state as the engine left it and records a new roll
        // id.
        if (tokenId == -1) {
            // حرکتی ممکن نبود
            _uiState.value = _uiState.value.copy(gameState = rolledState, lastRollId = rollId)
            return
        }

        // The token is looked up among moves legal for this roll; if none matches, the message is
        // dropped and the state stays as it was.
        val move = engine.getPossibleMoves(rolledState).find { it.tokenId == tokenId } ?: return
        // Built from the rolled state before the move, as selectMove does on the sending side.
        val animated = buildAnimatedMove(rolledState, move)
        val nextState = engine.applyMove(rolledState.snapshot(), move)

        _uiState.value = _uiState.value.copy(
            phase = if (nextState.winnerId != null) LocalMpPhase.FINISHED else _uiState.value.phase,
            gameState = nextState,
            lastMove = animated,
            lastRollId = rollId,
        )
    }

        // ─── پاکسازی ────────────────────────────────────────────────────────────────

        override fun onCleared() {
            // Stops advertising and discovery and closes every connection when the view model is
            // cleared.
            super.onCleared()
            nearbyManager.stopAdvertising()
            nearbyManager.stopDiscovery()
            nearbyManager.disconnectAll()
        }
    }
