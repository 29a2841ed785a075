// Stand-in for Google's Nearby Connections (play-services-nearby), for machines without it:
// only the members NearbyConnectionManager calls. See connection/ConnectionsClient.java.
package com.google.android.gms.nearby.connection;

public final class Strategy {
    public static final Strategy P2P_POINT_TO_POINT = new Strategy();

    private Strategy() {}
}
