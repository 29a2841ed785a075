/*
 * Callback that clears the activity's pending clan id to mark it handled.
 */
package ir.lanbemex.ludoempire

internal class MainActivityOnCreateClosure1x1x1x1x1x5x1(
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        activity.pendingJoinClanId = null
    }
}
