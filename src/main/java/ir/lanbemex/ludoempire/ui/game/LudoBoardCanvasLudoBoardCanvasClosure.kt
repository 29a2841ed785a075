package ir.lanbemex.ludoempire.ui.game

import ir.lanbemex.ludoempire.domain.model.Move

internal object LudoBoardCanvasLudoBoardCanvasClosure : (Move) -> Unit {

    override fun invoke(move: Move) {
        // Default tap handler: the tapped move is ignored.
    }
}
