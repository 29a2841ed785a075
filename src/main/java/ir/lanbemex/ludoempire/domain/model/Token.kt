/*
 * Holds a token whose position defaults to -1 while in the HOME state.
 */
package ir.lanbemex.ludoempire.domain.model

data class Token(
    val id: Int,
    val color: PlayerColor,
    var position: Int = -1,
    var state: TokenState = TokenState.HOME
)
