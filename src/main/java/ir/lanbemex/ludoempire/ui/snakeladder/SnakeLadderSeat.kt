/*
 * Describes one setup seat: its player colour and whether a bot plays it.
 */
package ir.lanbemex.ludoempire.ui.snakeladder

import ir.lanbemex.ludoempire.domain.model.PlayerColor

data class SnakeLadderSeat(val color: PlayerColor, val isBot: Boolean)
