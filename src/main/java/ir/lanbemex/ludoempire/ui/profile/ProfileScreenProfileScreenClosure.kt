/*
 * Singleton callback whose invoke returns at once and changes nothing.
 */
package ir.lanbemex.ludoempire.ui.profile

// No-op default callback.
internal object ProfileScreenProfileScreenClosure : Function0<Unit> {
    override operator fun invoke() {
    }
}
