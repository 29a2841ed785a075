/*
 * Holds a found peer's endpoint ID and display name; equality compares both fields.
 */
package ir.lanbemex.ludoempire.ui.localmultiplayer

data class DiscoveredPeer(val endpointId: String, val name: String)
