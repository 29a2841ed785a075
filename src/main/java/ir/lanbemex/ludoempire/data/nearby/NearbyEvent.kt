package ir.lanbemex.ludoempire.data.nearby

/** What the Nearby transport reports to local multiplayer. */
sealed class NearbyEvent {
    data class EndpointFound(val endpointId: String, val name: String) : NearbyEvent()
    data class EndpointLost(val endpointId: String) : NearbyEvent()
    /** Another device asks to connect to this host. */
    data class ConnectionRequested(val endpointId: String, val name: String) : NearbyEvent()
    data class Connected(val endpointId: String) : NearbyEvent()
    data class Disconnected(val endpointId: String) : NearbyEvent()
    data class MessageReceived(val endpointId: String, val text: String) : NearbyEvent()
}
