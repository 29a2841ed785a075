// Stand-in for Google's Nearby Connections (play-services-nearby), for machines without it:
// only the members NearbyConnectionManager calls. See connection/ConnectionsClient.java.
package com.google.android.gms.nearby.connection;

public final class Payload {
    public @interface Type {
        int BYTES = 1;
    }

    private final byte[] bytes;

    private Payload(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Payload fromBytes(byte[] bytes) {
        return new Payload(bytes.clone());
    }

    public int getType() {
        return Type.BYTES;
    }

    public byte[] asBytes() {
        return bytes;
    }
}
