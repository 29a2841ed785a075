/*
 * Identifies one token by its owning player id, token number and colour.
 */
package ir.lanbemex.ludoempire.ui.game

import ir.lanbemex.ludoempire.domain.model.PlayerColor

internal data class TokenRef(
    val playerId: String,
    val tokenId: Int,
    val color: PlayerColor,
)
