/*
 * Names the six phases a local multiplayer session can be in, declared from IDLE to FINISHED.
 */
package ir.lanbemex.ludoempire.ui.localmultiplayer

enum class LocalMpPhase { IDLE, ADVERTISING, DISCOVERING, CONNECTED_WAITING, IN_GAME, FINISHED }
