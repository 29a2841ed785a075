package ir.lanbemex.ludoempire.ui.common

import androidx.compose.ui.graphics.Color
import ir.lanbemex.ludoempire.ui.theme.goldBright
import ir.lanbemex.ludoempire.ui.theme.playerGreen
import ir.lanbemex.ludoempire.ui.theme.playerRed

enum class PuffyStyle(val face: Color) {
    Gold(goldBright),
    Green(playerGreen),
    Red(playerRed),
    Neutral(Color(0xFF3B4668)),
}
