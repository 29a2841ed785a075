/*
 * A second stateless singleton; calling it only returns Unit.
 */
package ir.lanbemex.ludoempire.ui.profile

// No-op default callback.
internal object ProfileScreenProfileScreenClosure3 : Function0<Unit> {
    override operator fun invoke() {
    }
}
