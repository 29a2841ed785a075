/*
 * Copies a GameState, building a new Player and Token object for every player and token, while
 * turn, dice, phase and winner values pass through unchanged.
 */
package ir.lanbemex.ludoempire.ui.game

import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.domain.model.Player
import ir.lanbemex.ludoempire.domain.model.Token

fun GameState.snapshot(): GameState {
    // These arguments are positional, so their order must match GameState's constructor.
    return GameState(
        players.map { player ->
            Player(
                id = player.id, color = player.color,
                tokens = player.tokens.map { t -> Token(t.id, t.color, t.position, t.state) },
                isAI = player.isAI
            )
        },
        currentTurnIndex,
        diceValue,
        consecutiveSixes,
        phase,
        winnerId
    )
}
