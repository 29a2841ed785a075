/*
 * Wraps the Nearby Connections client for a one-to-one link between two devices. Each callback
 * becomes a NearbyEvent on an unbounded channel, and callers read it through events. A host calls
 * startAdvertising, waits for ConnectionRequested, then calls acceptConnection or
 * rejectConnection. A guest calls startDiscovery, picks an EndpointFound and calls
 * requestConnection; its own side then accepts by itself. After Connected, sendMessage carries
 * text either way, and the other side receives it as MessageReceived.
 */
package ir.lanbemex.ludoempire.data.nearby

import android.content.Context
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.connection.AdvertisingOptions
import com.google.android.gms.nearby.connection.ConnectionInfo
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback
import com.google.android.gms.nearby.connection.ConnectionResolution
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo
import com.google.android.gms.nearby.connection.DiscoveryOptions
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.PayloadCallback
import com.google.android.gms.nearby.connection.PayloadTransferUpdate
import com.google.android.gms.nearby.connection.Strategy
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Two-device transport over Nearby Connections: the host advertises, the guest discovers and
 * asks to connect; messages are UTF-8 text in BYTES payloads. Calls are fire-and-forget.
 */
class NearbyConnectionManager(context: Context) {

    private val client = Nearby.getConnectionsClient(context)
    /**
     * Advertising and discovery use the same id. Both devices must run the same package to find
     * each other.
     */
    private val serviceId = context.packageName
    /**
     * The point-to-point strategy allows a single connection between the two ends.
     */
    private val strategy = Strategy.P2P_POINT_TO_POINT

    // Buffered, so events that come before the view model collects are kept.
    private val channel = Channel<NearbyEvent>(Channel.UNLIMITED)
    /**
     * receiveAsFlow hands each event to one collector only. Two collectors would split the events
     * between them.
     */
    val events: Flow<NearbyEvent> = channel.receiveAsFlow()

    private val payloadCallback = object : PayloadCallback() {
        override fun onPayloadReceived(endpointId: String, payload: Payload) {
            // Only byte payloads carry messages. Other payload types are dropped.
            if (payload.type != Payload.Type.BYTES) return
            val bytes = payload.asBytes() ?: return
            // The bytes are decoded as UTF-8 to match sendMessage. The result of trySend is
            // ignored.
            channel.trySend(NearbyEvent.MessageReceived(endpointId, String(bytes, Charsets.UTF_8)))
        }

        // Byte payloads arrive whole in onPayloadReceived, so there is no progress to track.
        override fun onPayloadTransferUpdate(endpointId: String, update: PayloadTransferUpdate) {}
    }

    private val lifecycleCallback = object : ConnectionLifecycleCallback() {
        override fun onConnectionInitiated(endpointId: String, connectionInfo: ConnectionInfo) {
            // Both ends must accept: the guest that asked accepts at once, the host asks its user.
            if (connectionInfo.isIncomingConnection) {
                channel.trySend(NearbyEvent.ConnectionRequested(endpointId, connectionInfo.endpointName))
            } else {
                // This side requested the connection, so it accepts at once with the same
                // payloadCallback the host uses.
                client.acceptConnection(endpointId, payloadCallback)
            }
        }

        override fun onConnectionResult(endpointId: String, resolution: ConnectionResolution) {
            // Rejected or failed connections send no event, so the caller hears nothing after a
            // rejection.
            if (resolution.status.statusCode == ConnectionsStatusCodes.STATUS_OK) {
                channel.trySend(NearbyEvent.Connected(endpointId))
            }
        }

        // Sent for either side's disconnect once a connection has been made.
        override fun onDisconnected(endpointId: String) {
            channel.trySend(NearbyEvent.Disconnected(endpointId))
        }
    }

    private val discoveryCallback = object : EndpointDiscoveryCallback() {
        override fun onEndpointFound(endpointId: String, info: DiscoveredEndpointInfo) {
            // The name is the displayName the other device passed to startAdvertising.
            channel.trySend(NearbyEvent.EndpointFound(endpointId, info.endpointName))
        }

        override fun onEndpointLost(endpointId: String) {
            channel.trySend(NearbyEvent.EndpointLost(endpointId))
        }
    }

    fun startAdvertising(displayName: String) {
        val options = AdvertisingOptions.Builder().setStrategy(strategy).build()
        // Discoverers receive displayName as EndpointFound.name.
        client.startAdvertising(displayName, serviceId, lifecycleCallback, options)
    }

    fun startDiscovery() {
        val options = DiscoveryOptions.Builder().setStrategy(strategy).build()
        client.startDiscovery(serviceId, discoveryCallback, options)
    }

    fun requestConnection(myDisplayName: String, endpointId: String) {
        // The host sees myDisplayName as ConnectionRequested.name. Both sides then go through
        // lifecycleCallback.onConnectionInitiated.
        client.requestConnection(myDisplayName, endpointId, lifecycleCallback)
    }

    fun acceptConnection(endpointId: String) {
        // Messages from this endpoint reach payloadCallback only after this call.
        client.acceptConnection(endpointId, payloadCallback)
    }

    /**
     * The request is refused, and no Connected event follows.
     */
    fun rejectConnection(endpointId: String) {
        client.rejectConnection(endpointId)
    }

    fun sendMessage(endpointId: String, text: String) {
        // Encoded as UTF-8 to match the decoding in payloadCallback.
        client.sendPayload(endpointId, Payload.fromBytes(text.toByteArray(Charsets.UTF_8)))
    }

    fun stopAdvertising() = client.stopAdvertising()

    fun stopDiscovery() = client.stopDiscovery()

    /**
     * Drops every endpoint this client knows.
     */
    fun disconnectAll() = client.stopAllEndpoints()
}
