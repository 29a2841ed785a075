package ir.lanbemex.ludoempire.ui.support

/** ورودی متنی را نادیده می‌گیرد. */
internal object SupportScreenSupportScreenClosure2 : (String) -> Unit {
    /**
     * Every call does nothing with the url and never throws.
     */
    override fun invoke(url: String) {}
}
