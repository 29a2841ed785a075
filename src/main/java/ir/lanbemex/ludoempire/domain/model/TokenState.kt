/*
 * Enumerates five token states; declaration order fixes their ordinal values.
 */
package ir.lanbemex.ludoempire.domain.model

enum class TokenState {
    HOME,
    ACTIVE,
    SAFE,
    HOME_STRETCH,
    FINISHED
}
