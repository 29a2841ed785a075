package ir.lanbemex.ludoempire.ui.settings

// Callback that intentionally does nothing.
internal object SettingsScreenSettingsScreenClosure : Function0<Unit> {
    override operator fun invoke() {}
}
