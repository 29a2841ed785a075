/*
 * Plays a two-player game between a human seat and an AI seat through GameEngine. It loops over
 * four steps: roll, list the moves, pick one, apply it. Each engine call returns the state that
 * the next step uses. The loop stops once a winner is set or after 10,000 iterations, then prints
 * the winner.
 */
package ir.lanbemex.ludoempire.domain.engine

import ir.lanbemex.ludoempire.domain.ai.AiDifficulty
import ir.lanbemex.ludoempire.domain.ai.LudoHeuristicAi
import ir.lanbemex.ludoempire.domain.model.Player
import ir.lanbemex.ludoempire.domain.model.PlayerColor
import ir.lanbemex.ludoempire.domain.model.Token

/**
 * Simple example that plays a sample single-player game against the AI
 * using the domain engine.
 */
fun runSampleSinglePlayerGame() {
    val engine = GameEngine()
    val ai = LudoHeuristicAi(AiDifficulty.MEDIUM)
    var state = engine.createInitialState(
        listOf(
            Player(
                id = "user-1",
                color = PlayerColor.RED,
                tokens = (0..3).map { Token(it, PlayerColor.RED) },
                isAI = false
            ),
            Player(
                id = "ai-1",
                color = PlayerColor.YELLOW,
                tokens = (0..3).map { Token(it, PlayerColor.YELLOW) },
                isAI = true
            )
        )
    )

    // Safety valve against an endless loop.
    var guard = 0
    // The guard uses a post-increment, so the body runs at most 10,000 times; if the cap is hit,
    // winnerId may still be null and is printed as null.
    while (state.winnerId == null && guard++ < 10_000) {
        state = engine.rollDice(state)
        val moves = engine.getPossibleMoves(state)
        // When no move is possible, applyMove is skipped and the loop rolls again.
        if (moves.isEmpty()) continue

        // The human seat always takes the first listed move; only AI seats go through the
        // heuristic choice.
        val selectedMove = if (state.currentPlayer.isAI) ai.chooseMove(moves) else moves.first()
        state = engine.applyMove(state, selectedMove)
    }

    println("برنده: ${state.winnerId}")
}
