/*
 * Renders a Ludo board and its pieces with Compose Canvas drawing, and turns taps on it into move
 * choices. Two Canvases are stacked in one square Box. The lower one paints the static board:
 * background, path cells, centre triangles and optional adventure tiles. The upper one paints home
 * bases, tokens, the hop animation of the latest move and pulsing highlights on selectable tokens,
 * and it also receives taps. Every board position is resolved through gridPositionOf or
 * positionToGrid into BoardGridMapping grid coordinates, then into pixels with a cell size taken
 * from the shorter canvas side. The whole Box is rotated for the local player's colour, while each
 * pawn is counter-rotated about its own centre so it still stands upright.
 */
package ir.lanbemex.ludoempire.ui.game

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import ir.lanbemex.ludoempire.domain.model.BoardConfig
import ir.lanbemex.ludoempire.domain.model.GameState
import ir.lanbemex.ludoempire.domain.model.Move
import ir.lanbemex.ludoempire.domain.model.PlayerColor
import ir.lanbemex.ludoempire.domain.model.Token
import ir.lanbemex.ludoempire.domain.model.TokenState
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

private val ColorBoardPaper = Color(0xFFFFFFFF)
private val ColorGridLine = Color(0xFFB4BDC6)
private val ColorBoardEdge = Color(0xFF243642)

private val ColorRed = Color(0xFFE23B33)
private val ColorRedDk = Color(0xFFA3211B)
private val ColorRedLt = Color(0xFFF5877F)
private val ColorGreen = Color(0xFF1FA34A)
private val ColorGreenDk = Color(0xFF137133)
private val ColorGreenLt = Color(0xFF74D699)
private val ColorYellow = Color(0xFFF3C623)
private val ColorYellowDk = Color(0xFFBE9405)
private val ColorYellowLt = Color(0xFFFBE28A)
private val ColorBlue = Color(0xFF2FA8E8)
private val ColorBlueDk = Color(0xFF1B6E9C)
private val ColorBlueLt = Color(0xFF8FD3F5)

private val ColorStarGold = Color(0xFFFFC93C)
private val ColorStarGoldDk = Color(0xFFB8860B)
private val ColorShadow = Color(0x40101820)

private val ColorWoodDeep = Color(0xFF3A2413)
private val ColorWoodMid = Color(0xFF5A3A1E)
private val ColorFrameGold = Color(0xFFD9A93A)
private val ColorFrameGoldDk = Color(0xFF8A6412)
private val ColorTileCream = Color(0xFFF2E6CC)
private val ColorTileCreamDk = Color(0xFFD9C7A2)

/**
 * Path cells use cream tiles on the WOODEN theme and plain paper on every other theme.
 */
private fun pathTileColor(theme: BoardTheme): Color =
    if (theme == BoardTheme.WOODEN) ColorTileCream else ColorBoardPaper

private fun gridLineColor(theme: BoardTheme): Color =
    if (theme == BoardTheme.WOODEN) ColorTileCreamDk else ColorGridLine

/**
 * Gives each player colour its base tint; colorForDark and colorForLight give the shades used for
 * outlines, gradients and facets.
 */
private fun colorFor(color: PlayerColor): Color = when (color) {
    PlayerColor.RED -> ColorRed
    PlayerColor.GREEN -> ColorGreen
    PlayerColor.YELLOW -> ColorYellow
    PlayerColor.BLUE -> ColorBlue
}

private fun colorForDark(color: PlayerColor): Color = when (color) {
    PlayerColor.RED -> ColorRedDk
    PlayerColor.GREEN -> ColorGreenDk
    PlayerColor.YELLOW -> ColorYellowDk
    PlayerColor.BLUE -> ColorBlueDk
}

private fun colorForLight(color: PlayerColor): Color = when (color) {
    PlayerColor.RED -> ColorRedLt
    PlayerColor.GREEN -> ColorGreenLt
    PlayerColor.YELLOW -> ColorYellowLt
    PlayerColor.BLUE -> ColorBlueLt
}

/** The board is a 15x15 grid that fits the shorter side of the canvas. */
internal fun cellSizeForCanvas(width: Float, height: Float): Float = minOf(width, height) / BoardGridMapping.GRID

/**
 * Linear interpolation with no clamping, so t outside 0..1 extrapolates. Example: a=(0,0),
 * b=(10,20), t=0.25 gives (2.5,5).
 */
internal fun lerp(a: Offset, b: Offset, t: Float): Offset = Offset(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t)

/**
 * Returns the pixel centre of a grid cell, with columns on x and rows on y. Example: row 2, col 3,
 * cell 40 gives (140, 100).
 */
private fun gridToOffsetPx(row: Int, col: Int, cell: Float): Offset {
    val half = cell / 2f
    return Offset(col * cell + half, row * cell + half)
}

/**
 * Returns four slot centres around the middle of a player's 6x6 base, ordered top-left, top-right,
 * bottom-left, bottom-right. The base middle sits on a cell boundary (corner + 3), so no half-cell
 * shift is added. Example: corner (0,0), cell 40: slot 0 is ((3 - 1.25) * 40, (3 - 1.25) * 40) =
 * (70, 70).
 */
private fun homeSlotCentersPx(color: PlayerColor, cell: Float): List<Offset> {
    val (topRow, leftCol) = BoardGridMapping.baseCorners.getValue(color)
    val cy = topRow + 3f
    val cx = leftCol + 3f
    // Each pair is destructured as (dx, dy), so the first value moves along x and the second along
    // y.
    val offsets = listOf(-1 to -1, 1 to -1, -1 to 1, 1 to 1)
    return offsets.map { (dx, dy) ->
        Offset((dx * 1.25f + cx) * cell, (dy * 1.25f + cy) * cell)
    }
}

/**
 * Finds where a move's token is drawn, so a highlight can be placed on it. Only the current
 * player's tokens are searched, and null is returned when the token or its cell cannot be
 * resolved.
 */
internal fun screenPositionForMove(state: GameState, move: Move, cell: Float): Offset? {
    val player = state.currentPlayer
    val token = player.tokens.find { it.id == move.tokenId } ?: return null
    if (token.state == TokenState.HOME) {
        // A home token's slot is its index among that player's HOME tokens in list order.
        // drawHomeBases uses the same filter and order, so the highlight lands on the pawn that is
        // drawn there.
        val homeIndex = player.tokens.filter { it.state == TokenState.HOME }.indexOfFirst { it.id == token.id }
        return if (homeIndex != -1) homeSlotCentersPx(player.color, cell).getOrNull(homeIndex) else null
    }
    val (row, col) = gridPositionOf(player.color, token) ?: return null
    return gridToOffsetPx(row, col, cell)
}

@Composable
fun LudoBoardCanvas(
    gameState: GameState?,
    possibleMoves: List<Move> = emptyList(),
    onTokenTap: (Move) -> Unit = LudoBoardCanvasLudoBoardCanvasClosure,
    modifier: Modifier = Modifier,
    theme: BoardTheme = BoardTheme.CLASSIC,
    tokenSkin: TokenSkin = TokenSkin.CLASSIC,
    showAdventureTiles: Boolean = false,
    eliminatedTokens: Set<String> = emptySet(),
    animatedMove: AnimatedMove? = null,
    localPlayerColor: PlayerColor? = null,
) {
    // The rotation turns the local player's corner toward the same screen position. Pawns, stars
    // and adventure glyphs are later rotated by the negative of this angle so they stay upright.
    val rotation = when (localPlayerColor) {
        PlayerColor.RED -> 270f
        PlayerColor.GREEN -> 180f
        PlayerColor.YELLOW -> 90f
        PlayerColor.BLUE -> 0f
        null -> 0f
    }
    val infiniteTransition = rememberInfiniteTransition(label = "selectable_pulse")
    // Alpha for the selectable highlights. It eases from 0.55 to 1.0 and back, taking 650 ms each
    // way, for as long as the board is composed.
    val highlightAlpha by infiniteTransition.animateFloat(
        initialValue = 0.55f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(650, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "pulse",
    )

    // Holds the id of the last move whose hop finished. It starts at the id present on first
    // composition, so a move already present when the board appears is not animated. It uses 0L
    // when there is no move.
    var finishedMoveId by remember { mutableStateOf(animatedMove?.id ?: 0L) }
    // The cells the hopping pawn visits, recomputed only when the move id changes. The result is
    // an empty list when there is no move.
    val activePath = remember(animatedMove?.id) {
        animatedMove?.let { BoardGridMapping.pathCells(it.color, it.fromPosition, it.toPosition) }.orEmpty()
    }
    // A fresh Animatable at 0 is created for each move id. Its value counts the cells hopped so
    // far, from 0 to path.size.
    val hopProgress = remember(animatedMove?.id) { Animatable(0f) }
    // animatingMove is non-null only while the current move has not finished and has a path to
    // follow. Both conditions are read again on every recomposition.
    val animatingMove = animatedMove
        ?.takeIf { it.id != finishedMoveId }
        ?.takeIf { activePath.isNotEmpty() }
    // Restarts whenever the move id changes; the previous run is cancelled at that point.
    LaunchedEffect(animatedMove?.id) {
        val move = animatedMove ?: return@LaunchedEffect
        val path = activePath
        // An empty path cannot be animated, so the move is marked finished at once and its token
        // is drawn in its normal place.
        if (path.isEmpty()) {
            finishedMoveId = move.id
            return@LaunchedEffect
        }
        try {
            // Each hop takes 150 ms and the whole run is capped at 1200 ms. Example: 6 cells take
            // 900 ms, and 10 cells are squeezed into 1200 ms.
            hopProgress.animateTo(
                targetValue = path.size.toFloat(),
                animationSpec = tween(
                    durationMillis = (path.size * 150).coerceAtMost(1200),
                    easing = LinearEasing,
                ),
            )
        } finally {
            // Runs in finally so the move is marked finished even when the run is cancelled, for
            // example by a newer move id. Without it the token would stay hidden from drawTokens.
            finishedMoveId = move.id
        }
    }

    // fillMaxWidth with aspectRatio(1f) keeps the board square. Padding is applied before rotate,
    // so the rotation turns the padded content about its centre.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .padding(4.dp)
            .rotate(rotation),
        contentAlignment = Alignment.TopStart,
    ) {
        // The static board layer. It does not read the game state, so it redraws only when the
        // theme or adventure flag changes.
        Canvas(modifier = Modifier.fillMaxSize()) {
            drawBoardBackground(theme)
            drawAllCells(theme)
            drawCenterTriangles(theme)
            if (showAdventureTiles) drawAdventureTiles(rotation)
        }

        // The dynamic layer sits above the static one and also takes the taps.
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(gameState, possibleMoves) {
                    // The pointerInput block restarts when gameState or possibleMoves changes, so
                    // the tap handler is rebuilt with the current values.
                    detectTapGestures(onTap = LudoBoardCanvasLudoBoardCanvasClosure3x2x1(gameState, this, possibleMoves, onTokenTap))
                },
        ) {
            // Home bases are drawn first so tokens and highlights paint over them.
            drawHomeBases(gameState, theme, tokenSkin, rotation, eliminatedTokens)
            if (gameState != null) {
                // The animating token is skipped here so it is not also drawn at its destination
                // while it hops.
                drawTokens(gameState, skip = animatingMove?.let { TokenRef(it.playerId, it.tokenId, it.color) }, skin = tokenSkin, boardRotation = rotation)

                if (animatingMove != null && activePath.isNotEmpty()) {
                    val cell = cellSize()
                    // p is clamped to 0..path.size, and idx is the hop in progress, clamped to the
                    // last cell. Example: 3 cells and p = 1.4 give idx 1 and frac 0.4, moving from
                    // path[0] toward path[1]. At p = 3, idx is 2 and frac is 1, so the pawn rests
                    // on path[2].
                    val p = hopProgress.value.coerceIn(0f, activePath.size.toFloat())
                    val idx = p.toInt().coerceIn(0, activePath.size - 1)
                    val frac = (p - idx).coerceIn(0f, 1f)
                    // The first hop starts from the home slot if the move left home. Otherwise it
                    // starts from the grid cell of fromPosition, and path[0] is the fallback when
                    // neither resolves.
                    val from = if (idx == 0) {
                        val slot = animatingMove.fromHomeSlot
                        if (slot != null) {
                            homeSlotCentersPx(animatingMove.color, cell).getOrNull(slot)
                                ?: gridToOffset(activePath[0].first, activePath[0].second)
                        } else {
                            positionToGrid(animatingMove.color, animatingMove.fromPosition)
                                ?.let { gridToOffset(it.first, it.second) }
                                ?: gridToOffset(activePath[0].first, activePath[0].second)
                        }
                    } else {
                        gridToOffset(activePath[idx - 1].first, activePath[idx - 1].second)
                    }
                    val to = gridToOffset(activePath[idx].first, activePath[idx].second)
                    // The pawn arcs upward halfway between two cells
                    val lift = -sin(frac * Math.PI).toFloat() * cell * 0.30f
                    val pos = lerp(from, to, frac) + Offset(0f, lift)
                    val bulge = abs(sin(frac * Math.PI)).toFloat()
                    // The aura grows from 0.5 cell at each end of a hop to 0.62 cell at mid-hop.
                    val auraRadius = cell * (0.5f + bulge * 0.12f)
                    drawCircle(
                        brush = Brush.radialGradient(
                            listOf(colorFor(animatingMove.color).copy(alpha = 0.4f), Color.Transparent),
                            center = pos,
                            radius = auraRadius,
                        ),
                        radius = auraRadius,
                        center = pos,
                    )
                    // Landing ripple on the target cell near the end of each hop
                    if (frac > 0.7f) {
                        // t remaps frac 0.7..1 onto 0..1. Example: frac 0.85 gives t 0.5, so the
                        // ring has alpha 0.275 and radius 0.41 cell.
                        val t = ((frac - 0.7f) / 0.3f).coerceIn(0f, 1f)
                        drawCircle(
                            color = colorFor(animatingMove.color).copy(alpha = (1f - t) * 0.55f),
                            radius = cell * (0.3f + t * 0.22f),
                            center = to,
                            style = Stroke(width = cell * 0.045f),
                        )
                    }
                    drawTokenBaseDisc(pos, cellSize(), animatingMove.color)
                    // The pawn is counter-rotated about its own position so it stays upright on
                    // the rotated board.
                    rotate(-rotation, pos) { drawPawn(pos, cellSize(), animatingMove.color, skin = tokenSkin) }
                }
            }

            // Highlights are drawn after all tokens so the pulsing rings stay visible above them.
            // Moves whose position cannot be resolved are skipped.
            if (gameState != null) {
                val cell = cellSize()
                for (move in possibleMoves) {
                    val pos = screenPositionForMove(gameState, move, cell) ?: continue
                    // A radius of 0.42 cell gives a glow of radius 0.84 cell and a ring of radius
                    // about 0.50 cell.
                    drawSelectableHighlight(pos, cell * 0.42f, highlightAlpha)
                }
            }
        }
    }
}

/**
 * Recomputed from the current draw size on each call, so every helper agrees on the same cell size
 * within a frame.
 */
private fun DrawScope.cellSize(): Float = cellSizeForCanvas(size.width, size.height)

private fun DrawScope.gridToOffset(row: Int, col: Int): Offset = gridToOffsetPx(row, col, cellSize())

/**
 * Draws a translucent dark disc of radius 0.36 cell with a white rim under a token on the board.
 */
internal fun DrawScope.drawTokenBaseDisc(center: Offset, cellPx: Float, color: PlayerColor) {
    val r = cellPx * 0.36f
    drawCircle(color = colorForDark(color).copy(alpha = 0.85f), radius = r, center = center)
    drawCircle(color = Color.White.copy(alpha = 0.6f), radius = r, center = center, style = Stroke(width = cellPx * 0.035f))
}

/**
 * Draws a radial glow out to twice the given radius, then a gold ring at 1.2 times the radius with
 * a stroke of 0.24 times the radius. Both scale with alpha.
 */
internal fun DrawScope.drawSelectableHighlight(center: Offset, radius: Float, alpha: Float) {
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(
                ColorStarGold.copy(alpha = alpha * 0.55f),
                Color.Transparent,
            ),
            center = center,
            radius = radius * 2f,
        ),
        radius = radius * 2f,
        center = center,
    )
    drawCircle(
        color = ColorStarGold.copy(alpha = alpha),
        radius = radius * 1.2f,
        center = center,
        style = Stroke(width = radius * 0.24f),
    )
}

/**
 * Corner radii and strokes are fractions of the width, so the frame scales with the board.
 */
private fun DrawScope.drawBoardBackground(theme: BoardTheme) {
    val w = size.width
    if (theme == BoardTheme.WOODEN) {
        drawRoundRect(
            brush = Brush.linearGradient(
                colors = listOf(ColorWoodMid, ColorWoodDeep),
            ),
            topLeft = Offset.Zero,
            size = size,
            cornerRadius = CornerRadius(w * 0.035f),
        )
        // The WOODEN theme insets the gold frame stroke from the edge, which keeps it inside the
        // wooden slab.
        val inset = w * 0.012f
        drawRoundRect(
            brush = Brush.linearGradient(
                colors = listOf(ColorFrameGold, ColorFrameGoldDk, ColorFrameGold),
            ),
            topLeft = Offset(inset, inset),
            size = Size(size.width - inset * 2, size.height - inset * 2),
            cornerRadius = CornerRadius(w * 0.03f),
            style = Stroke(width = w * 0.022f),
        )
    } else {
        val corner = w * 0.02f
        drawRoundRect(
            color = ColorBoardPaper,
            topLeft = Offset.Zero,
            size = size,
            cornerRadius = CornerRadius(corner),
        )
        // The second rect in the other themes outlines the paper with the edge colour.
        drawRoundRect(
            color = ColorBoardEdge,
            topLeft = Offset.Zero,
            size = size,
            cornerRadius = CornerRadius(corner),
            style = Stroke(width = w * 0.012f),
        )
    }
}

/**
 * Draws one path cell in the chosen fill. WOODEN draws an inset rounded tile with a drop shadow, a
 * vertical gradient and a dark rim. Other themes draw a flat square with a grid-line stroke.
 */
private fun DrawScope.drawSquareCell(row: Int, col: Int, color: Color, theme: BoardTheme) {
    val cell = cellSize()
    val topLeft = Offset(col * cell, row * cell)
    val cellSize = Size(cell, cell)

    if (theme == BoardTheme.WOODEN) {
        // The tile is inset by 0.045 cell on every side, so gaps show between tiles. The shadow
        // copy is shifted 0.05 cell downward.
        val gap = cell * 0.045f
        val tl = topLeft + Offset(gap, gap)
        val s = cell - gap * 2
        val tileSize = Size(s, s)
        drawRoundRect(
            color = ColorWoodDeep.copy(alpha = 0.35f),
            topLeft = tl + Offset(0f, cell * 0.05f),
            size = tileSize,
            cornerRadius = CornerRadius(cell * 0.16f),
        )
        drawRoundRect(
            brush = Brush.verticalGradient(
                colors = listOf(
                    color.lighten(0.18f),
                    color,
                    color.darken(0.12f),
                ),
            ),
            topLeft = tl,
            size = tileSize,
            cornerRadius = CornerRadius(cell * 0.16f),
        )
        drawRoundRect(
            color = color.darken(0.30f).copy(alpha = 0.5f),
            topLeft = tl,
            size = tileSize,
            cornerRadius = CornerRadius(cell * 0.16f),
            style = Stroke(width = cell * 0.035f),
        )
    } else {
        drawRect(color = color, topLeft = topLeft, size = cellSize)
        // The stroke is centred on the cell edge, so neighbouring cells share one visible grid
        // line.
        drawRect(
            color = gridLineColor(theme),
            topLeft = topLeft,
            size = cellSize,
            style = Stroke(width = cell * 0.045f),
        )
    }
}

/**
 * Moves each channel toward 1 by the given fraction and keeps alpha. Example: red 0.5 lightened by
 * 0.2 gives 0.6.
 */
private fun Color.lighten(amount: Float): Color = Color(
    red = (red + (1f - red) * amount).coerceIn(0f, 1f),
    green = (green + (1f - green) * amount).coerceIn(0f, 1f),
    blue = (blue + (1f - blue) * amount).coerceIn(0f, 1f),
    alpha = alpha,
)

/**
 * Scales each channel toward 0 by the given fraction and keeps alpha. Example: red 0.5 darkened by
 * 0.3 gives 0.35.
 */
private fun Color.darken(amount: Float): Color = Color(
    red = (red * (1f - amount)).coerceIn(0f, 1f),
    green = (green * (1f - amount)).coerceIn(0f, 1f),
    blue = (blue * (1f - amount)).coerceIn(0f, 1f),
    alpha = alpha,
)

/**
 * Builds a five-pointed star from 10 vertices spaced 36 degrees apart. The vertices alternate
 * between the outer radius and an inner radius of 0.45 times it. The first vertex sits at -90
 * degrees, which points straight up because screen y grows downward.
 */
private fun DrawScope.drawStar(center: Offset, outerRadius: Float, color: Color) {
    val innerRadius = outerRadius * 0.45f
    val path = Path()
    repeat(10) { i ->
        val angle = Math.toRadians(-90.0 + i * 36.0)
        val radius = if (i % 2 == 0) outerRadius else innerRadius
        val x = center.x + (cos(angle) * radius).toFloat()
        val y = center.y + (sin(angle) * radius).toFloat()
        if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
    }
    path.close()
    drawPath(path, color = color)
}

/**
 * Walks every grid cell and paints only those on the main ring or on a home stretch. Base areas
 * and all other cells are left to the background and to the later base and centre drawing.
 */
private fun DrawScope.drawAllCells(theme: BoardTheme) {
    val cell = cellSize()

    for (row in 0 until BoardGridMapping.GRID) {
        for (col in 0 until BoardGridMapping.GRID) {
            if (BoardGridMapping.isInsideBase(row, col)) continue
            val onMainRing = row to col in BoardGridMapping.ringPathOrder
            val stretchColor = BoardGridMapping.homeStretchColorOf(row, col)
            if (!(onMainRing || stretchColor != null)) continue

            val startColor = BoardGridMapping.startColorOf(row, col)
            // A home-stretch colour wins over a start colour, and plain path tiles get the theme
            // colour.
            val fill = when {
                stretchColor != null -> colorFor(stretchColor)
                startColor != null -> colorFor(startColor)
                else -> pathTileColor(theme)
            }

            drawSquareCell(row, col, fill, theme)

            // Stars go only on main-ring cells that BoardGridMapping marks as safe. They are white
            // on coloured start cells and gold elsewhere.
            if (onMainRing && BoardGridMapping.isVisualSafeCell(row, col)) {
                val centerVector = gridToOffset(row, col)
                val starRad = cell * 0.30f
                val starColor = if (startColor != null) Color.White else ColorStarGold
                drawStar(centerVector, starRad, starColor)
            }
        }
    }
}

/**
 * For each base corner this draws a 6x6-cell coloured square, a themed inner panel or medallion
 * and four empty slots. It then places that colour's home tokens in the slots.
 */
private fun DrawScope.drawHomeBases(
    state: GameState?,
    theme: BoardTheme,
    skin: TokenSkin,
    boardRotation: Float = 0f,
    eliminatedTokens: Set<String> = emptySet(),
) {
    val cell = cellSize()
    for ((color, corner) in BoardGridMapping.baseCorners) {
        val (topRow, leftCol) = corner
        val topLeft = Offset(leftCol * cell, topRow * cell)
        val baseSize = Size(6 * cell, 6 * cell)
        val center = topLeft + Offset(baseSize.width / 2f, baseSize.height / 2f)

        drawRect(color = colorFor(color), topLeft = topLeft, size = baseSize)

        if (theme == BoardTheme.WOODEN) {
            // The gradient centre is shifted up and left by half a cell, which puts the brightest
            // part of the medallion off-centre.
            val medallion = Brush.radialGradient(
                colors = listOf(colorFor(color).lighten(0.22f), colorFor(color), colorForDark(color)),
                center = center - Offset(cell * 0.5f, cell * 0.5f),
                radius = cell * 2.6f,
            )
            drawCircle(brush = medallion, radius = cell * 2.25f, center = center)
            drawCircle(color = ColorFrameGold, radius = cell * 2.25f, center = center, style = Stroke(width = cell * 0.10f))
            drawCircle(color = ColorFrameGold.copy(alpha = 0.5f), radius = cell * 2.0f, center = center, style = Stroke(width = cell * 0.05f))
        } else {
            val inset = cell * 0.85f
            val panelTL = topLeft + Offset(inset, inset)
            val panelSize = Size(baseSize.width - 2 * inset, baseSize.height - 2 * inset)
            drawRoundRect(color = ColorBoardPaper, topLeft = panelTL, size = panelSize, cornerRadius = CornerRadius(cell * 0.35f))
            drawRoundRect(
                color = colorForDark(color),
                topLeft = topLeft + Offset(inset, inset),
                size = Size(baseSize.width - 2 * inset, baseSize.height - 2 * inset),
                cornerRadius = CornerRadius(cell * 0.35f),
                style = Stroke(width = cell * 0.07f),
            )
        }

        val slots = homeSlotCentersPx(color, cell)
        for (slot in slots) {
            drawCircle(
                color = if (theme == BoardTheme.WOODEN) colorForDark(color).copy(alpha = 0.45f) else colorFor(color).copy(alpha = 0.35f),
                radius = cell * 0.42f,
                center = slot,
            )
            drawCircle(
                color = if (theme == BoardTheme.WOODEN) ColorFrameGold.copy(alpha = 0.65f) else colorForDark(color).copy(alpha = 0.5f),
                radius = cell * 0.42f,
                center = slot,
                style = Stroke(width = cell * 0.05f),
            )
        }

        // With no state or no matching player, the base is drawn with empty slots only.
        val player = state?.players?.find { it.color == color }
        val homeTokens = player?.tokens?.filter { it.state == TokenState.HOME }.orEmpty()
        // Home tokens fill slots in list order. Any token beyond the fourth slot is not drawn.
        homeTokens.forEachIndexed { idx, token ->
            if (idx < slots.size) {
                val slot = slots[idx]
                // Eliminated tokens are looked up by the key "playerId:tokenId" and drawn as a
                // dead marker instead of a pawn.
                if (player != null && eliminatedTokens.contains("${player.id}:${token.id}")) {
                    drawDeadToken(slot, cell)
                } else {
                    rotate(-boardRotation, slot) { drawPawn(slot, cell, color, skin = skin) }
                }
            }
        }
    }
}

/**
 * Draws a glyph for each entry in ADVENTURE_TILES at the grid cell of its absolute path position.
 * Each glyph is counter-rotated so it reads upright after the board rotation.
 */
private fun DrawScope.drawAdventureTiles(boardRotation: Float) {
    val cell = cellSize()
    val ladderColor = Color(0xFF2FBF4F)
    val snakeColor = Color(0xFF9B3BD6)
    val portalColor = Color(0xFF34C0B4)
    val treasureColor = Color(0xFFF2C230)
    val cardColor = Color(0xFF8E77FF)

    for ((pos, tile) in ADVENTURE_TILES) {
        val (row, col) = BoardGridMapping.absolutePathToGrid(pos)
        val center = gridToOffset(row, col)
        val r = cell * 0.34f
        rotate(-boardRotation, center) {
            when (tile.kind) {
                AdvTileKind.LADDER, AdvTileKind.SNAKE -> {
                    val up = tile.kind == AdvTileKind.LADDER
                    val tint = if (up) ladderColor else snakeColor
                    // A faint tinted disc of radius 0.44 cell sits behind the arrow.
                    drawCircle(color = tint.copy(alpha = 0.22f), radius = cell * 0.44f, center = center)
                    // Arrow pointing up for ladders and down for snakes
                    val arrow = Path().apply {
                        if (up) {
                            moveTo(center.x, center.y - r)
                            lineTo(center.x + r, center.y + r * 0.7f)
                            lineTo(center.x - r, center.y + r * 0.7f)
                        } else {
                            moveTo(center.x, center.y + r)
                            lineTo(center.x + r, center.y - r * 0.7f)
                            lineTo(center.x - r, center.y - r * 0.7f)
                        }
                        close()
                    }
                    drawPath(arrow, tint)
                }
                AdvTileKind.PORTAL -> {
                    drawCircle(color = portalColor, radius = r, center = center, style = Stroke(width = cell * 0.11f))
                    drawCircle(color = portalColor.copy(alpha = 0.9f), radius = r * 0.32f, center = center)
                }
                AdvTileKind.TREASURE -> {
                    val diamond = Path().apply {
                        moveTo(center.x, center.y - r)
                        lineTo(center.x + r, center.y)
                        lineTo(center.x, center.y + r)
                        lineTo(center.x - r, center.y)
                        close()
                    }
                    drawPath(diamond, treasureColor)
                    drawPath(diamond, Color(0xFF7A5B00), style = Stroke(width = cell * 0.05f))
                }
                AdvTileKind.CARD -> {
                    // The card is 1.6r wide and 2r tall, with its top-left at (-0.8r, -r) from the
                    // centre, so it is centred on the cell.
                    val cw = r * 1.6f
                    val ch = r * 2.0f
                    drawRoundRect(
                        color = cardColor,
                        topLeft = Offset(center.x - r * 0.8f, center.y - r),
                        size = Size(cw, ch),
                        cornerRadius = CornerRadius(cell * 0.12f),
                    )
                    drawRoundRect(
                        color = Color.White.copy(alpha = 0.85f),
                        topLeft = Offset(center.x - r * 0.8f, center.y - r),
                        size = Size(cw, ch),
                        cornerRadius = CornerRadius(cell * 0.12f),
                        style = Stroke(width = cell * 0.045f),
                    )
                }
            }
        }
    }
}

/**
 * Fills the 3x3-cell centre square, centred at 7.5 cells, with four triangles. Each triangle runs
 * from one edge of the square to its centre: top green, right yellow, bottom blue, left red.
 */
private fun DrawScope.drawCenterTriangles(theme: BoardTheme) {
    val cell = cellSize()
    val c = Offset(7.5f * cell, 7.5f * cell)
    val h = cell * 1.5f
    val pAL = Offset(c.x - h, c.y - h)
    val pAR = Offset(c.x + h, c.y - h)
    val pBR = Offset(c.x + h, c.y + h)
    val pBL = Offset(c.x - h, c.y + h)

    val edgeColor = if (theme == BoardTheme.WOODEN) ColorFrameGold.copy(alpha = 0.7f) else ColorBoardEdge.copy(alpha = 0.45f)

    // Each triangle's gradient runs from the midpoint of its outer edge to the centre, so it
    // darkens toward the middle.
    fun drawTri(fill: Color, fillDark: Color, p1: Offset, p2: Offset) {
        val path = Path().apply { moveTo(p1.x, p1.y); lineTo(p2.x, p2.y); lineTo(c.x, c.y); close() }
        drawPath(
            path = path,
            brush = Brush.linearGradient(
                colors = listOf(fill, fillDark),
                start = (p1 + p2) / 2f,
                end = c,
            ),
        )
        drawPath(path = path, color = edgeColor, style = Stroke(width = 0.035f * cell))
    }

    drawTri(ColorGreen, ColorGreenDk, pAL, pAR)
    drawTri(ColorYellow, ColorYellowDk, pAR, pBR)
    drawTri(ColorBlue, ColorBlueDk, pBR, pBL)
    drawTri(ColorRed, ColorRedDk, pBL, pAL)
}

/**
 * Draws a grey disc with a dark rim and a dark red X whose arms reach 0.58 of the disc radius from
 * its centre.
 */
private fun DrawScope.drawDeadToken(center: Offset, cell: Float) {
    val r = cell * 0.34f
    drawCircle(color = Color(0xFF707070), radius = r, center = center)
    drawCircle(color = Color(0xFF3A3A3A), radius = r, center = center, style = Stroke(width = cell * 0.06f))
    val k = r * 0.58f
    drawLine(Color(0xFF7A1414), center + Offset(-k, -k), center + Offset(k, k), strokeWidth = cell * 0.1f)
    drawLine(Color(0xFF7A1414), center + Offset(-k, k), center + Offset(k, -k), strokeWidth = cell * 0.1f)
}

/**
 * Chooses the pawn drawing for the skin. scale shrinks the pawn, for example to 0.62 for finished
 * tokens.
 */
private fun DrawScope.drawPawn(
    center: Offset,
    cell: Float,
    color: PlayerColor,
    scale: Float = 1f,
    skin: TokenSkin = TokenSkin.CLASSIC,
) {
    when (skin) {
        TokenSkin.CLASSIC -> drawPawnClassic(center, cell, color, scale)
        TokenSkin.ORB -> drawPawnOrb(center, cell, color, scale)
        TokenSkin.GEM -> drawPawnGem(center, cell, color, scale)
    }
}

/**
 * The pawn body starts at the bottom point, curves up to the right side of the head, arcs 180
 * degrees over the top of the head and curves back down to the bottom. Its fill gradient runs from
 * light at the head to dark at the base.
 */
private fun DrawScope.drawPawnClassic(center: Offset, cell: Float, color: PlayerColor, scale: Float = 1f) {
    // s is the pawn's overall size, 0.92 cell times scale. Every other measure in this pawn is a
    // fraction of s.
    val s = cell * 0.92f * scale

    val headRadius = s * 0.30f
    val topPoint = Offset(center.x, center.y - s * 0.10f)
    val bottomPoint = Offset(center.x, center.y + s * 0.46f)

    drawOval(
        color = ColorShadow,
        topLeft = Offset(center.x - s * 0.22f, center.y + s * 0.34f),
        size = Size(s * 0.44f, s * 0.16f),
    )

    val bodyPath = Path().apply {
        moveTo(bottomPoint.x, bottomPoint.y)
        quadraticBezierTo(
            topPoint.x + headRadius * 0.98f,
            topPoint.y + headRadius * 0.8f,
            topPoint.x + headRadius,
            topPoint.y,
        )
        arcTo(
            rect = Rect(
                left = topPoint.x - headRadius,
                top = topPoint.y - headRadius,
                right = topPoint.x + headRadius,
                bottom = topPoint.y + headRadius,
            ),
            startAngleDegrees = 0f,
            sweepAngleDegrees = -180f,
            forceMoveTo = false,
        )
        quadraticBezierTo(
            topPoint.x - headRadius * 0.98f,
            topPoint.y + headRadius * 0.8f,
            bottomPoint.x,
            bottomPoint.y,
        )
        close()
    }

    drawPath(
        path = bodyPath,
        brush = Brush.verticalGradient(
            colors = listOf(colorForLight(color), colorFor(color), colorForDark(color)),
            startY = topPoint.y - headRadius,
            endY = bottomPoint.y,
        ),
    )

    drawPath(path = bodyPath, color = ColorBoardEdge, style = Stroke(width = s * 0.075f))

    drawOval(
        color = Color.White.copy(alpha = 0.6f),
        topLeft = Offset(topPoint.x - headRadius * 0.55f, topPoint.y - headRadius * 0.68f),
        size = Size(headRadius * 0.6f, headRadius * 0.44f),
    )
}

/**
 * Draws a shadowed sphere. The radial gradient centre is offset up and left of the sphere's
 * centre, and two white ovals add specular glints.
 */
private fun DrawScope.drawPawnOrb(center: Offset, cell: Float, color: PlayerColor, scale: Float = 1f) {
    val s = cell * 0.92f * scale
    val orbR = s * 0.34f
    val orbCenter = Offset(center.x, center.y - s * 0.04f)

    drawOval(
        color = ColorShadow,
        topLeft = Offset(center.x - s * 0.24f, center.y + s * 0.28f),
        size = Size(s * 0.48f, s * 0.16f),
    )
    drawOval(
        color = colorForDark(color).copy(alpha = 0.55f),
        topLeft = Offset(center.x - orbR * 0.55f, center.y + orbR * 0.5f),
        size = Size(orbR * 1.1f, orbR * 0.34f),
    )
    drawCircle(
        brush = Brush.radialGradient(
            listOf(colorForLight(color), colorFor(color), colorForDark(color)),
            center = orbCenter - Offset(orbR * 0.35f, orbR * 0.4f),
            radius = orbR * 2.0f,
        ),
        radius = orbR,
        center = orbCenter,
    )
    drawCircle(color = ColorBoardEdge, radius = orbR, center = orbCenter, style = Stroke(width = s * 0.045f))
    drawOval(
        color = Color.White.copy(alpha = 0.8f),
        topLeft = Offset(orbCenter.x - orbR * 0.55f, orbCenter.y - orbR * 0.62f),
        size = Size(orbR * 0.5f, orbR * 0.38f),
    )
    drawOval(
        color = Color.White.copy(alpha = 0.35f),
        topLeft = Offset(orbCenter.x - orbR * 0.1f, orbCenter.y + orbR * 0.15f),
        size = Size(orbR * 0.35f, orbR * 0.22f),
    )
}

/**
 * Draws a kite-shaped gem from five points. Its four triangular facets are shaded light, base,
 * dark and slightly darkened, then an outline and cut lines meeting at mid are drawn over them.
 */
private fun DrawScope.drawPawnGem(center: Offset, cell: Float, color: PlayerColor, scale: Float = 1f) {
    val s = cell * 0.92f * scale
    val top = Offset(center.x, center.y - s * 0.46f)
    val bottom = Offset(center.x, center.y + s * 0.40f)
    val left = Offset(center.x - s * 0.30f, center.y - s * 0.02f)
    val right = Offset(center.x + s * 0.30f, center.y - s * 0.02f)
    val mid = Offset(center.x, center.y - s * 0.10f)

    drawOval(
        color = ColorShadow,
        topLeft = Offset(center.x - s * 0.22f, center.y + s * 0.32f),
        size = Size(s * 0.44f, s * 0.16f),
    )

    fun facet(a: Offset, b: Offset, c: Offset, col: Color) {
        val p = Path().apply { moveTo(a.x, a.y); lineTo(b.x, b.y); lineTo(c.x, c.y); close() }
        drawPath(p, col)
    }
    facet(top, mid, left, colorForLight(color))
    facet(top, right, mid, colorFor(color))
    facet(mid, right, bottom, colorForDark(color))
    facet(left, mid, bottom, colorFor(color).darken(0.15f))

    val outline = Path().apply {
        moveTo(top.x, top.y); lineTo(right.x, right.y); lineTo(bottom.x, bottom.y); lineTo(left.x, left.y); close()
    }
    drawPath(outline, color = ColorBoardEdge, style = Stroke(width = s * 0.05f))
    val cut = ColorBoardEdge.copy(alpha = 0.5f)
    drawLine(cut, top, mid, strokeWidth = s * 0.025f)
    drawLine(cut, mid, bottom, strokeWidth = s * 0.025f)
    drawLine(cut, left, mid, strokeWidth = s * 0.025f)
    drawLine(cut, mid, right, strokeWidth = s * 0.025f)
    drawOval(
        color = Color.White.copy(alpha = 0.55f),
        topLeft = Offset(top.x - s * 0.05f, top.y + s * 0.03f),
        size = Size(s * 0.12f, s * 0.08f),
    )
}

/**
 * Gives each colour a unit vector from the board centre toward that colour's side of the centre
 * square. finishedSlotOffset places the colour's finished pawns along it.
 */
private fun finishDirection(color: PlayerColor): Offset = when (color) {
    PlayerColor.GREEN -> Offset(0f, -1f)
    PlayerColor.YELLOW -> Offset(1f, 0f)
    PlayerColor.BLUE -> Offset(0f, 1f)
    PlayerColor.RED -> Offset(-1f, 0f)
}

private fun DrawScope.finishedSlotOffset(color: PlayerColor, slot: Int): Offset {
    val cell = cellSize()
    val center = Offset(7.5f * cell, 7.5f * cell)
    val outward = finishDirection(color)
    // The lateral vector is the outward vector turned 90 degrees.
    val lateral = Offset(-outward.y, outward.x)
    // Finished pawns sit in a 2x2 grid stepping outward from the board centre
    val ahead = if (slot < 2) 0.72f else 1.16f
    val side = if (slot % 2 == 0) -0.3f else 0.3f
    return center + (outward * (ahead * cell)) + (lateral * (side * cell))
}

/**
 * Draws every non-home token. The token given in skip is left out. Finished tokens are drawn small
 * near the centre, and tokens that share a cell are fanned out so each stays visible.
 */
private fun DrawScope.drawTokens(
    state: GameState,
    skip: TokenRef? = null,
    skin: TokenSkin = TokenSkin.CLASSIC,
    boardRotation: Float = 0f,
) {
    val cell = cellSize()
    // Counts the tokens already placed on each cell during this call. The count spans all players,
    // so tokens of different colours on one cell also fan out.
    val occupied = mutableMapOf<Pair<Int, Int>, Int>()

    for (player in state.players) {
        val finished = player.tokens.filter { it.state == TokenState.FINISHED }.map { it.id }
        for (token in player.tokens) {
            if (skip != null && skip.playerId == player.id && skip.tokenId == token.id) continue
            if (token.state == TokenState.FINISHED) {
                // A finished token's slot is its index among the player's finished tokens, so up
                // to four get distinct spots.
                val slot = finished.indexOf(token.id).coerceAtLeast(0)
                val center = finishedSlotOffset(player.color, slot)
                rotate(-boardRotation, center) { drawPawn(center, cell, player.color, scale = 0.62f, skin = skin) }
                continue
            }
            val gridCell = gridPositionOf(player.color, token) ?: continue
            val stackCount = occupied[gridCell] ?: 0
            occupied[gridCell] = stackCount + 1
            // The first token on a cell is centred. Later ones shift: count 1 gives (+0.1, 0)
            // cell, count 2 gives (-0.1, +0.2) and count 3 gives (+0.1, +0.2).
            val offset = if (stackCount == 0) Offset.Zero else {
                val dx = (stackCount % 2) * cell * 0.20f - cell * 0.10f
                val dy = (stackCount / 2) * cell * 0.20f
                Offset(dx, dy)
            }
            val center = gridToOffset(gridCell.first, gridCell.second) + offset
            drawTokenBaseDisc(center, cell, player.color)
            rotate(-boardRotation, center) { drawPawn(center, cell, player.color, skin = skin) }
        }
    }
}

/**
 * Maps a token to its grid cell. Home tokens return null because drawHomeBases places them in
 * slots. Home-stretch positions are taken relative to HOME_STRETCH_BASE, and finished tokens map
 * to stretch index 5.
 */
private fun gridPositionOf(color: PlayerColor, token: Token): Pair<Int, Int>? = when (token.state) {
    TokenState.HOME -> null
    TokenState.ACTIVE, TokenState.SAFE -> BoardGridMapping.absolutePathToGrid(token.position)
    TokenState.HOME_STRETCH -> BoardGridMapping.homeStretchToGrid(color, token.position - BoardConfig.HOME_STRETCH_BASE)
    TokenState.FINISHED -> BoardGridMapping.homeStretchToGrid(color, 5)
}

/**
 * Maps a raw position number to a grid cell. Negative values give null, values below
 * HOME_STRETCH_BASE are main-path cells, and the rest are home-stretch cells of the given colour.
 */
private fun positionToGrid(color: PlayerColor, position: Int): Pair<Int, Int>? = when {
    position < 0 -> null
    position < BoardConfig.HOME_STRETCH_BASE -> BoardGridMapping.absolutePathToGrid(position)
    else -> BoardGridMapping.homeStretchToGrid(color, position - BoardConfig.HOME_STRETCH_BASE)
}
