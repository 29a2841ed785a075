package ir.lanbemex.ludoempire.ui.multiplayer

internal data class AdventureTileEvent(
    val eventId: Long,
    val text: String,
    val fromMe: Boolean,
)
