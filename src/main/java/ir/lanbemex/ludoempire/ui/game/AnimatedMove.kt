package ir.lanbemex.ludoempire.ui.game

import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.domain.model.Move
import ir.lanbemex.ludoempire.domain.model.PlayerColor
import ir.lanbemex.ludoempire.domain.model.TokenState
import java.util.concurrent.atomic.AtomicLong

/** A single token move to be animated on the board. */
data class AnimatedMove(
    val id: Long,
    val playerId: String,
    val color: PlayerColor,
    val tokenId: Int,
    val fromPosition: Int,
    val toPosition: Int,
    val fromHomeSlot: Int?,
    val killsOpponent: Boolean = false,
)

/**
 * Ids start at 1 and only increase, so two moves with equal fields still differ as data class
 * values.
 */
private val moveIdCounter = AtomicLong(0)
private val rollIdCounter = AtomicLong(0)

fun nextDiceRollId(): Long = rollIdCounter.incrementAndGet()

/**
 * Builds the [AnimatedMove] for [move] made by the current player of [stateBeforeMove].
 * Returns null if the current player has no token with the move's id.
 */
fun buildAnimatedMove(stateBeforeMove: GameState, move: Move): AnimatedMove? {
    val currentPlayer = stateBeforeMove.currentPlayer
    val token = currentPlayer.tokens.find { it.id == move.tokenId } ?: return null
    val fromHomeSlot = if (token.state == TokenState.HOME) {
        // A home token's slot is its index among the player's HOME tokens in token-list order. If
        // tokens 1 and 3 are HOME, token 3 gets slot 1.
        val homeSorted = currentPlayer.tokens.filter { it.state == TokenState.HOME }.map { it.id }
        homeSorted.indexOf(token.id).takeIf { it >= 0 }
    } else null
    return AnimatedMove(
        id = moveIdCounter.incrementAndGet(),
        playerId = currentPlayer.id,
        color = currentPlayer.color,
        tokenId = move.tokenId,
        fromPosition = move.fromPosition,
        toPosition = move.toPosition,
        fromHomeSlot = fromHomeSlot,
        killsOpponent = move.killsOpponent,
    )
}

/**
 * Derives an [AnimatedMove] by diff'ing [old] and [new].
 * Returns null when [old] is null or when not exactly one token changed position.
 *
 * A token counts as moved when its position changed and its new position is not -1.
 *
 * `killsOpponent` is approximated by checking if some *other player's* token that was
 * active on the destination tile has now been sent to its own home.
 */
fun buildAnimatedMoveFromDiff(old: GameState?, new: GameState): AnimatedMove? {
    old ?: return null
    val forwardMoves = mutableListOf<AnimatedMove>()
    new.players.forEach { newPlayer ->
        val oldPlayer = old.players.find { it.id == newPlayer.id } ?: return@forEach
        newPlayer.tokens.forEach { newToken ->
            val oldToken = oldPlayer.tokens.find { it.id == newToken.id } ?: return@forEach
            if (newToken.position != oldToken.position) {
                // Skipping a token whose position became -1 keeps it from counting as a second
                // moved token, which would make singleOrNull return null.
                if (newToken.position == -1) return@forEach
                val fromHomeSlot = if (oldToken.state == TokenState.HOME) {
                    // Slots come from the old state, where the token still sat at home.
                    val homeSorted = oldPlayer.tokens.filter { it.state == TokenState.HOME }.map { it.id }
                    homeSorted.indexOf(oldToken.id).takeIf { it >= 0 }
                } else null
                val killsOpponent = new.players.any { otherNew ->
                    if (otherNew.id == newPlayer.id) return@any false
                    otherNew.tokens.any { otherToken ->
                        val oldOther = old.players.find { it.id == otherNew.id }
                            ?.tokens?.find { it.id == otherToken.id } ?: return@any false
                        // A capture counts only if the other token was ACTIVE on the destination
                        // before and is HOME after.
                        oldOther.position == newToken.position &&
                            oldOther.state == TokenState.ACTIVE &&
                            otherToken.state == TokenState.HOME
                    }
                }
                forwardMoves += AnimatedMove(
                    id = moveIdCounter.incrementAndGet(),
                    playerId = newPlayer.id,
                    color = newPlayer.color,
                    tokenId = newToken.id,
                    fromPosition = oldToken.position,
                    toPosition = newToken.position,
                    fromHomeSlot = fromHomeSlot,
                    killsOpponent = killsOpponent,
                )
            }
        }
    }
    // Only a single moved token is animated; none or several yield null.
    return forwardMoves.singleOrNull()
}
