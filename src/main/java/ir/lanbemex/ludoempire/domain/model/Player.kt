package ir.lanbemex.ludoempire.domain.model

data class Player(
    val id: String,
    val color: PlayerColor,
    val tokens: List<Token>,
    val isAI: Boolean = false
) {

    /**
     * True once every token is FINISHED, and also for an empty token list.
     */
    fun hasWon(): Boolean = tokens.all { it.state == TokenState.FINISHED }
}
