/*
 * Holds the mutable state of a game: players, turn index, dice value, six streak, phase and
 * winner; deepCopy rebuilds every player with a new token list of token.copy() results.
 */
package ir.lanbemex.ludoempire.domain.model

data class GameState(
    val players: List<Player>,
    var currentTurnIndex: Int = 0,
    var diceValue: Int = 0,
    var consecutiveSixes: Int = 0,
    var phase: GamePhase = GamePhase.WAITING_FOR_ROLL,
    var winnerId: String? = null
) {

    /**
     * Throws if currentTurnIndex falls outside the players list.
     */
    val currentPlayer: Player get() = players[currentTurnIndex]

    fun deepCopy(): GameState {
        val copiedPlayers = players.map { player ->
            player.copy(tokens = player.tokens.map { token -> token.copy() })
        }
        return GameState(
            players = copiedPlayers,
            currentTurnIndex = currentTurnIndex,
            diceValue = diceValue,
            consecutiveSixes = consecutiveSixes,
            phase = phase,
            winnerId = winnerId
        )
    }
}
