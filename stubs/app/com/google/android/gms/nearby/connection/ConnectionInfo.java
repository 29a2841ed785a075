// Stand-in for Google's Nearby Connections (play-services-nearby), for machines without it:
// only the members NearbyConnectionManager calls. See connection/ConnectionsClient.java.
package com.google.android.gms.nearby.connection;

public final class ConnectionInfo {
    private final String endpointName;
    private final boolean incoming;

    ConnectionInfo(String endpointName, boolean incoming) {
        this.endpointName = endpointName;
        this.incoming = incoming;
    }

    public String getEndpointName() {
        return endpointName;
    }

    public boolean isIncomingConnection() {
        return incoming;
    }
}
