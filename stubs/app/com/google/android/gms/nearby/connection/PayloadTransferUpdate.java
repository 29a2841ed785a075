// Stand-in for Google's Nearby Connections (play-services-nearby), for machines without it:
// only the members NearbyConnectionManager calls. See connection/ConnectionsClient.java.
package com.google.android.gms.nearby.connection;

/** Never delivered by the stand-in: BYTES payloads arrive whole. */
public final class PayloadTransferUpdate {
    private PayloadTransferUpdate() {}
}
