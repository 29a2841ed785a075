/*
 * The four player colors, declared in the order RED, GREEN, YELLOW, BLUE.
 */
package ir.lanbemex.ludoempire.domain.model

enum class PlayerColor {
    RED,
    GREEN,
    YELLOW,
    BLUE
}
