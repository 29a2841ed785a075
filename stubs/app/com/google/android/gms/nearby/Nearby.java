// Stand-in for Google's Nearby Connections (play-services-nearby), for machines without it:
// only the members NearbyConnectionManager calls. See connection/ConnectionsClient.java.
package com.google.android.gms.nearby;

import android.content.Context;
import com.google.android.gms.nearby.connection.ConnectionsClient;

public final class Nearby {
    private Nearby() {}

    /** Each client is one device of the in-process medium. */
    public static ConnectionsClient getConnectionsClient(Context context) {
        return new ConnectionsClient();
    }
}
