/*
 * Callback that clears the activity's pending payment authority to mark it handled.
 */
package ir.lanbemex.ludoempire

internal class MainActivityOnCreateClosure1x1x1x1x1x3x1(
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        activity.pendingPaymentAuthority = null
    }
}
