/*
 * Graphics-layer block that shifts the drawn content down by a fixed offset.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp

internal object CardHandRowOpponentMiniStackClosure2x3 : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        // Converts 26 dp to pixels with the layer's density, so at density 3 the shift is 78 px.
        graphicsLayer.translationY = with(graphicsLayer) { 26.dp.toPx() }
    }
}
