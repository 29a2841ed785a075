/*
 * Callback bound to one board theme option; invoking it selects that option.
 */
package ir.lanbemex.ludoempire.ui.game

internal class GameBoardContentGameBoardContentClosure11x1x1x1(
    private val themeViewModel: BoardThemeViewModel,
    private val option: BoardTheme
) : () -> Unit {
    override fun invoke() {
        themeViewModel.select(option)
    }
}
