/*
 * An immutable snapshot of local multiplayer screen state; every field has a default, so
 * LocalMpUiState() starts IDLE with no peers, request, connection or game.
 */
package ir.lanbemex.ludoempire.ui.localmultiplayer

import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.domain.model.Move
import ir.lanbemex.ludoempire.ui.game.AnimatedMove

/**
 * Nullable fields stay null until set; lastRollId starts at 0, and because equality includes it,
 * changing it makes two otherwise identical states unequal.
 */
data class LocalMpUiState(
    val phase: LocalMpPhase = LocalMpPhase.IDLE,
    val isHost: Boolean = false,
    val discoveredPeers: List<DiscoveredPeer> = emptyList(),
    val pendingConnectionRequest: DiscoveredPeer? = null,
    val connectedPeerName: String? = null,
    val gameState: GameState? = null,
    val possibleMoves: List<Move> = emptyList(),
    val lastMove: AnimatedMove? = null,
    val lastRollId: Long = 0,
)
