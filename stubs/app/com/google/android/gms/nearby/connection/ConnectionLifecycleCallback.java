// Stand-in for Google's Nearby Connections (play-services-nearby), for machines without it:
// only the members NearbyConnectionManager calls. See connection/ConnectionsClient.java.
package com.google.android.gms.nearby.connection;

public abstract class ConnectionLifecycleCallback {
    public abstract void onConnectionInitiated(String endpointId, ConnectionInfo connectionInfo);

    public abstract void onConnectionResult(String endpointId, ConnectionResolution resolution);

    public abstract void onDisconnected(String endpointId);
}
