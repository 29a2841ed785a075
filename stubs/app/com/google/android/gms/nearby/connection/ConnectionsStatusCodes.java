// Stand-in for Google's Nearby Connections (play-services-nearby), for machines without it:
// only the members NearbyConnectionManager calls. See connection/ConnectionsClient.java.
package com.google.android.gms.nearby.connection;

public final class ConnectionsStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_ALREADY_ADVERTISING = 8001;
    public static final int STATUS_ALREADY_DISCOVERING = 8002;
    public static final int STATUS_CONNECTION_REJECTED = 8004;
    public static final int STATUS_NOT_CONNECTED_TO_ENDPOINT = 8005;
    public static final int STATUS_ENDPOINT_UNKNOWN = 8011;

    private ConnectionsStatusCodes() {}
}
