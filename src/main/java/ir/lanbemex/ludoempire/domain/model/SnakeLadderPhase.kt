/*
 * Lists the two phases a snake-and-ladder game can be in.
 */
package ir.lanbemex.ludoempire.domain.model

enum class SnakeLadderPhase {
    WAITING_FOR_ROLL,
    GAME_OVER
}
