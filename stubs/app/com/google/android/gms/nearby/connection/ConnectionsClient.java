// Stand-in for Google's Nearby Connections (play-services-nearby), for machines without it:
// only the members NearbyConnectionManager calls. Every client is one device of an in-process
// medium: advertisers and discoverers of one service id find each other, a requested connection
// opens once both ends accept, and BYTES payloads arrive in order. Callbacks run on the main
// looper, as Nearby's do; the app calls it from the main thread. No radio, range, permissions
// or authentication.
package com.google.android.gms.nearby.connection;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectionsClient {
    private static final List<ConnectionsClient> devices = new ArrayList<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private static final class Link {
        final ConnectionLifecycleCallback lifecycle;
        PayloadCallback payloads;
        boolean accepted;
        boolean connected;

        Link(ConnectionLifecycleCallback lifecycle) {
            this.lifecycle = lifecycle;
        }
    }

    private final String id;
    private String advertisedName;
    private String advertisedService;
    private ConnectionLifecycleCallback advertising;
    private String discoveredService;
    private EndpointDiscoveryCallback discovery;
    private final Map<String, Link> links = new HashMap<>();

    public ConnectionsClient() {
        // Endpoint ids here are "EP" plus the number of clients created so far in the process, so
        // they are predictable and sequential. Real Nearby assigns random short endpoint ids.
        id = "EP" + (devices.size() + 1);
        devices.add(this);
    }

    private static ConnectionsClient device(String endpointId) {
        for (ConnectionsClient d : devices) if (d.id.equals(endpointId)) return d;
        return null;
    }

    private static Task<Void> fail(int statusCode) {
        return Tasks.forException(new ApiException(new Status(statusCode)));
    }

    private static void resolve(Link link, String endpointId, int statusCode) {
        main.post(() -> link.lifecycle.onConnectionResult(endpointId, new ConnectionResolution(new Status(statusCode))));
    }

    private void found(ConnectionsClient advertiser) {
        EndpointDiscoveryCallback callback = discovery;
        DiscoveredEndpointInfo info = new DiscoveredEndpointInfo(advertiser.advertisedName);
        main.post(() -> callback.onEndpointFound(advertiser.id, info));
    }

    /**
     * The options argument, and its Strategy, is ignored here, as is the options argument of
     * startDiscovery. Real Nearby uses the Strategy to decide how devices may connect.
     */
    public Task<Void> startAdvertising(String name, String serviceId, ConnectionLifecycleCallback callback, AdvertisingOptions options) {
        if (advertising != null) return fail(ConnectionsStatusCodes.STATUS_ALREADY_ADVERTISING);
        advertisedName = name;
        advertisedService = serviceId;
        advertising = callback;
        for (ConnectionsClient d : devices) if (d != this && serviceId.equals(d.discoveredService)) d.found(this);
        return Tasks.forResult(null);
    }

    public Task<Void> startDiscovery(String serviceId, EndpointDiscoveryCallback callback, DiscoveryOptions options) {
        if (discovery != null) return fail(ConnectionsStatusCodes.STATUS_ALREADY_DISCOVERING);
        discoveredService = serviceId;
        discovery = callback;
        for (ConnectionsClient d : devices) if (d != this && d.advertising != null && serviceId.equals(d.advertisedService)) found(d);
        return Tasks.forResult(null);
    }

    public void stopAdvertising() {
        if (advertising == null) return;
        advertising = null;
        for (ConnectionsClient d : devices) {
            EndpointDiscoveryCallback callback = d.discovery;
            if (d != this && advertisedService.equals(d.discoveredService)) main.post(() -> callback.onEndpointLost(id));
        }
    }

    public void stopDiscovery() {
        discovery = null;
        discoveredService = null;
    }

    public Task<Void> requestConnection(String name, String endpointId, ConnectionLifecycleCallback callback) {
        ConnectionsClient host = device(endpointId);
        if (host == null || host.advertising == null) return fail(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        ConnectionLifecycleCallback hostCallback = host.advertising;
        ConnectionInfo toMe = new ConnectionInfo(host.advertisedName, false);
        ConnectionInfo toHost = new ConnectionInfo(name, true);
        links.put(endpointId, new Link(callback));
        host.links.put(id, new Link(hostCallback));
        main.post(() -> callback.onConnectionInitiated(endpointId, toMe));
        main.post(() -> hostCallback.onConnectionInitiated(id, toHost));
        return Tasks.forResult(null);
    }

    public Task<Void> acceptConnection(String endpointId, PayloadCallback callback) {
        Link mine = links.get(endpointId);
        if (mine == null) return fail(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        mine.payloads = callback;
        mine.accepted = true;
        Link theirs = device(endpointId).links.get(id);
        if (theirs != null && theirs.accepted) {
            mine.connected = theirs.connected = true;
            resolve(mine, endpointId, ConnectionsStatusCodes.STATUS_OK);
            resolve(theirs, id, ConnectionsStatusCodes.STATUS_OK);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> rejectConnection(String endpointId) {
        Link mine = links.remove(endpointId);
        if (mine == null) return fail(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        Link theirs = device(endpointId).links.remove(id);
        resolve(mine, endpointId, ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED);
        if (theirs != null) resolve(theirs, id, ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED);
        return Tasks.forResult(null);
    }

    public Task<Void> sendPayload(String endpointId, Payload payload) {
        Link mine = links.get(endpointId);
        Link theirs = mine == null ? null : device(endpointId).links.get(id);
        if (mine == null || !mine.connected || theirs == null) return fail(ConnectionsStatusCodes.STATUS_NOT_CONNECTED_TO_ENDPOINT);
        PayloadCallback callback = theirs.payloads;
        // Only onPayloadReceived is called. Real Nearby also reports onPayloadTransferUpdate for
        // each payload, which this stub never sends.
        main.post(() -> callback.onPayloadReceived(id, payload));
        return Tasks.forResult(null);
    }

    /** Stops advertising and discovery and drops every connection; the other ends get onDisconnected. */
    public void stopAllEndpoints() {
        stopAdvertising();
        stopDiscovery();
        for (String endpointId : links.keySet()) {
            Link theirs = device(endpointId).links.remove(id);
            if (theirs != null && theirs.connected) main.post(() -> theirs.lifecycle.onDisconnected(id));
        }
        links.clear();
    }
}
