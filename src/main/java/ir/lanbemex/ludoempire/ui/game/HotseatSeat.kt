/*
 * Describes one hotseat seat: its color and whether a bot plays it.
 */
package ir.lanbemex.ludoempire.ui.game

import ir.lanbemex.ludoempire.domain.model.PlayerColor

data class HotseatSeat(val color: PlayerColor, val isBot: Boolean)
