/*
 * Button color styles, each holding just the face color PuffyButton turns into its gradient and
 * darker base.
 */
package ir.lanbemex.ludoempire.ui.common

import androidx.compose.ui.graphics.Color
import ir.lanbemex.ludoempire.ui.theme.GoldBright
import ir.lanbemex.ludoempire.ui.theme.PlayerGreen
import ir.lanbemex.ludoempire.ui.theme.PlayerRed

enum class PuffyStyle(val face: Color) {
    Gold(GoldBright),
    Green(PlayerGreen),
    Red(PlayerRed),
    Neutral(Color(0xFF3B4668)),
}
