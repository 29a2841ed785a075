/*
 * Callback that clears the activity's pending join-room code to mark it handled.
 */
package ir.lanbemex.ludoempire

internal class MainActivityOnCreateClosure1x1x1x1x1x4x1(
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        activity.pendingJoinRoomCode = null
    }
}
