/*
 * Lists the three phases a game can be in, from rolling to finished.
 */
package ir.lanbemex.ludoempire.domain.model

enum class GamePhase {
    WAITING_FOR_ROLL,

    MOVING,

    GAME_OVER
}
