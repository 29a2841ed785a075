package ir.lanbemex.ludoempire.ui.multiplayer

import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.domain.model.Move
import ir.lanbemex.ludoempire.ui.game.AnimatedMove

data class OnlineUiState(
    val phase: OnlinePhase = OnlinePhase.IDLE,
    val roomCode: String? = null,
    val roomId: String? = null,
    val myUserId: String? = null,
    val gameState: GameState? = null,
    val possibleMoves: List<Move> = emptyList(),
    val errorMessage: String? = null,
    val lastQuickChat: QuickChatEvent? = null,
    /** The last move broadcast by the server, used to animate pieces. */
    val lastMove: AnimatedMove? = null,
    /**
     * The most recent dice roll. [lastRollId] changes with every roll so
     * repeated equal values still register as a new roll.
     */
    val lastRollId: Long = 0L,
    val lastRoll: Int = 0,
    val isConnected: Boolean = false,
    /**
     * Non-null when an opponent has disconnected but their seat is still
     * held; [opponentGraceRemainingSec] is the countdown shown meanwhile.
     */
    val disconnectedOpponentId: String? = null,
    val opponentGraceRemainingSec: Int = 0,
    /** Joined and needed seat counts while waiting for players. */
    val waitingJoined: Int = 0,
    val waitingNeeded: Int = 0,
    /** True when this client is the room host. */
    val isHost: Boolean = false,
    /** Opponent identity, shown in the post-game summary. */
    val opponentUserId: String? = null,
    val opponentDisplayName: String? = null,
    val opponentAvatarUrl: String? = null,
    /**
     * Remaining matchmaking cooldown in seconds. Zero means no active block.
     */
    val matchmakingBlockedRemainingSec: Int = 0,
    /** Per-player match stats, keyed by userId. */
    val matchSummary: Map<String, MatchPlayerStat>? = null,
    /** Status of a friend invite. */
    val friendInviteStatus: String? = null,
    /** userIds who have voted yes on a rematch this round. */
    val rematchRequestedBy: Set<String> = emptySet(),
    /** userId (if any) who declined the rematch. */
    val rematchDeclinedBy: String? = null,
    /** True iff the room is playing card mode. */
    val isCardMode: Boolean = false,
    val isAdventureMode: Boolean = false,
    /** True iff the room is playing Survivor mode. */
    val isSurvivorMode: Boolean = false,
    /** Tokens eliminated this match. */
    val eliminatedTokens: Set<String> = emptySet(),
    /** Last survivor kill event. */
    val lastSurvivorKill: SurvivorKillEvent? = null,
    /** Cards in this player's hand. */
    val myHand: List<CardInstance> = emptyList(),
    /** Per-opponent hand sizes. */
    val opponentHandCounts: Map<String, Int> = emptyMap(),
    /** Latest oracle hint text. */
    val oracleHint: String? = null,
    /** Last card played event. */
    val lastCardPlayed: CardPlayedEvent? = null,
    val lastAdventureTile: AdventureTileEvent? = null,
)
