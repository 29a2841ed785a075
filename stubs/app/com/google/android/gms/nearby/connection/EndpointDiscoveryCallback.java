// Stand-in for Google's Nearby Connections (play-services-nearby), for machines without it:
// only the members NearbyConnectionManager calls. See connection/ConnectionsClient.java.
package com.google.android.gms.nearby.connection;

public abstract class EndpointDiscoveryCallback {
    public abstract void onEndpointFound(String endpointId, DiscoveredEndpointInfo info);

    public abstract void onEndpointLost(String endpointId);
}
