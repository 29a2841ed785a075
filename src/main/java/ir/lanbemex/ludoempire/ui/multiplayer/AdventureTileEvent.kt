/*
 * Bundles an event id, its text and a fromMe flag; data class equality compares all three.
 */
package ir.lanbemex.ludoempire.ui.multiplayer

data class AdventureTileEvent(
    val eventId: Long,
    val text: String,
    val fromMe: Boolean,
)
