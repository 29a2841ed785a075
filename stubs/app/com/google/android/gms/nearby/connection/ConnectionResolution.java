// Stand-in for Google's Nearby Connections (play-services-nearby), for machines without it:
// only the members NearbyConnectionManager calls. See connection/ConnectionsClient.java.
package com.google.android.gms.nearby.connection;

import com.google.android.gms.common.api.Status;

public final class ConnectionResolution {
    private final Status status;

    ConnectionResolution(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
