package ir.lanbemex.ludoempire.ui.multiplayer

/** A kill event with its display [text], identified by [eventId]. */
data class SurvivorKillEvent(val eventId: Long, val text: String, val byMe: Boolean)
