/*
 * Turns a tap on the board into a move: it finds the movable token drawn nearest the tap and
 * passes its move to the callback if close enough. Cell size comes from the pointer scope's
 * current size.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.domain.model.Move

internal class LudoBoardCanvasLudoBoardCanvasClosure3x2x1(
    private val gameState: GameState?,
    private val pointerScope: PointerInputScope,
    private val possibleMoves: List<Move>,
    private val onTokenTap: (Move) -> Unit
) : (Offset) -> Unit {

    override fun invoke(tap: Offset) {
        // With no game state, taps are ignored.
        val state = gameState ?: return
        val cellSize = cellSizeForCanvas(
            pointerScope.size.width.toFloat(),
            pointerScope.size.height.toFloat()
        )
        // Taps farther than this from the nearest movable token are ignored.
        val hitRadius = cellSize * 0.70f

        // Moves with no screen position are dropped, and squared distance ranks the rest without
        // square roots.
        val nearestCandidate = possibleMoves.mapNotNull { move ->
            screenPositionForMove(state, move, cellSize)?.let { pos -> move to pos }
        }.minByOrNull { (_, pos) -> (pos - tap).getDistanceSquared() }

        if (nearestCandidate != null) {
            val pos = nearestCandidate.second
            // With cellSize 40 the radius is 28, so a tap 30 px from the nearest token does
            // nothing.
            if ((pos - tap).getDistance() <= hitRadius) {
                onTokenTap(nearestCandidate.first)
            }
        }
    }
}
