/*
 * Holds the mutable snake-and-ladder game: board, players, turn, dice, phase and winner.
 */
package ir.lanbemex.ludoempire.domain.model

data class SnakeLadderState(
    val board: SnakeLadderBoard = SnakeLadderBoard.CLASSIC,
    val players: List<SnakeLadderPlayer>,
    var currentTurnIndex: Int = 0,
    var diceValue: Int = 0,
    var phase: SnakeLadderPhase = SnakeLadderPhase.WAITING_FOR_ROLL,
    var winnerId: String? = null
) {
    /**
     * Throws if currentTurnIndex is outside players, including when players is empty.
     */
    val currentPlayer: SnakeLadderPlayer get() = players[currentTurnIndex]

    /**
     * copy() alone would share player objects, so each player is copied too; the board still stays
     * shared.
     */
    fun deepCopy(): SnakeLadderState = copy(
        players = players.map { it.copy() }
    )
}
