package com.talsanix.library.ble.beacon;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads the iBeacon and Eddystone (UID, URL, TLM) frames out of a Bluetooth LE scan record.
 */
public final class BeaconParser {
    private static final BeaconParser INSTANCE = new BeaconParser();
    private static final String[] URL_SCHEMES = {"http://www.", "https://www.", "http://", "https://"};
    private static final String[] URL_EXPANSIONS = {".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/", ".gov/",
            ".com", ".org", ".edu", ".net", ".info", ".biz", ".gov"};

    private BeaconParser() {
    }

    public static BeaconParser getInstance() {
        return INSTANCE;
    }

    /** The beacon frames among the advertising data structures in data[offset, offset + length). */
    public Beacon[] parse(byte[] data, int offset, int length) {
        List<Beacon> beacons = new ArrayList<>();
        int end = offset + length;
        for (int i = offset; i < end; ) {
            int size = data[i] & 0xFF;
            if (size == 0 || i + 1 + size > end) {
                break;
            }
            int type = data[i + 1] & 0xFF;
            Beacon beacon = null;
            if (type == 0xFF) {
                beacon = parseIBeacon(data, i + 2, i + 1 + size);
            } else if (type == 0x16) {
                beacon = parseEddystone(data, i + 2, i + 1 + size);
            }
            if (beacon != null) {
                beacons.add(beacon);
            }
            i += 1 + size;
        }
        return beacons.toArray(new Beacon[0]);
    }

    // manufacturer data: Apple's company id 0x004C (little endian), 0x02, 0x15, UUID, major, minor, power
    private static Beacon parseIBeacon(byte[] d, int start, int end) {
        if (end - start < 25 || d[start] != 0x4C || d[start + 1] != 0x00 || d[start + 2] != 0x02 || d[start + 3] != 0x15) {
            return null;
        }
        ByteBuffer b = ByteBuffer.wrap(d, start + 4, 21);
        return new IBeacon(new UUID(b.getLong(), b.getLong()), b.getShort() & 0xFFFF, b.getShort() & 0xFFFF, b.get());
    }

    // service data: the 16-bit service UUID (little endian), the frame type, the frame
    private static Beacon parseEddystone(byte[] d, int start, int end) {
        if (end - start < 3 || ((d[start] & 0xFF) | (d[start + 1] & 0xFF) << 8) != EddystoneBeacon.SERVICE_UUID) {
            return null;
        }
        int p = start + 3;
        switch (d[start + 2]) {
            case 0x00: // tx power, 10-byte namespace, 6-byte instance
                return end - p < 17 ? null : new EddystoneUid(d[p], hex(d, p + 1, 10), hex(d, p + 11, 6));
            case 0x10: // tx power, scheme prefix, URL with expansion codes
                if (end - p < 2 || (d[p + 1] & 0xFF) >= URL_SCHEMES.length) {
                    return null;
                }
                StringBuilder url = new StringBuilder(URL_SCHEMES[d[p + 1]]);
                for (int i = p + 2; i < end; i++) {
                    int c = d[i] & 0xFF;
                    url.append(c < URL_EXPANSIONS.length ? URL_EXPANSIONS[c] : String.valueOf((char) c));
                }
                return new EddystoneUrl(d[p], url.toString());
            case 0x20: // version 0, battery mV, temperature (8.8 fixed point), advertisement count, uptime
                if (end - p < 13 || d[p] != 0) {
                    return null;
                }
                ByteBuffer b = ByteBuffer.wrap(d, p + 1, 12);
                return new EddystoneTlm(b.getShort() & 0xFFFF, b.getShort() / 256f, b.getInt() & 0xFFFFFFFFL, b.getInt() & 0xFFFFFFFFL);
            default:
                return null;
        }
    }

    private static String hex(byte[] d, int start, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < start + count; i++) {
            sb.append(String.format("%02x", d[i] & 0xFF));
        }
        return sb.toString();
    }
}
