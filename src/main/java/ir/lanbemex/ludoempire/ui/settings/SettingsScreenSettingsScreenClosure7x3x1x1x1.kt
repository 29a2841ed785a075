/*
 * Applies a board theme by passing the captured theme to the theme view model's select method when
 * invoked.
 */
package ir.lanbemex.ludoempire.ui.settings

import ir.lanbemex.ludoempire.ui.game.BoardTheme
import ir.lanbemex.ludoempire.ui.game.BoardThemeViewModel

internal class SettingsScreenSettingsScreenClosure7x3x1x1x1(
    private val themeViewModel: BoardThemeViewModel,
    private val theme: BoardTheme,
) : Function0<Unit> {
    override operator fun invoke() {
        themeViewModel.select(theme)
    }
}
