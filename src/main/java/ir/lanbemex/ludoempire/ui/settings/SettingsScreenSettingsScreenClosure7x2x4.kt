/*
 * Hands every Boolean it receives, unchanged, to the view model's setAnimation, adding no logic.
 */
package ir.lanbemex.ludoempire.ui.settings

internal class SettingsScreenSettingsScreenClosure7x2x4(
    private val viewModel: SettingsViewModel,
) : Function1<Boolean, Unit> {
    override operator fun invoke(enabled: Boolean) {
        viewModel.setAnimation(enabled)
    }
}
