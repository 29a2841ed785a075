/*
 * Callback bound to one token skin option; invoking it selects that option.
 */
package ir.lanbemex.ludoempire.ui.game

internal class GameBoardContentGameBoardContentClosure11x1x2x1(
    private val tokenSkinViewModel: TokenSkinViewModel,
    private val option: TokenSkin
) : () -> Unit {
    override fun invoke() {
        tokenSkinViewModel.select(option)
    }
}
