package ir.lanbemex.ludoempire.ui.support

/** کالبک خالی بدون رفتار. */
internal object SupportScreenSupportScreenClosure : () -> Unit {
    override fun invoke() {}
}
