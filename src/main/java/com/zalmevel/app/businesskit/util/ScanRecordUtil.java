/*
 * Parses a raw BLE scan record, a run of length-type-data structures, and collects the service
 * UUIDs it advertises. parseFromBytes walks the structures and hands each UUID-list type to
 * parseUuids with its unit size (2, 4 or 16 bytes). parseUuids widens short UUIDs into full ones
 * on the Bluetooth base UUID. A record that runs past its end yields null, and a record with no
 * UUIDs yields an object whose list is null.
 */
package com.zalmevel.app.businesskit.util;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads the service UUIDs out of a BLE advertisement (the raw scan record: length-type-data
 * structures; types 0x02-0x07 carry 16-, 32- and 128-bit service UUIDs).
 */
public class ScanRecordUtil {

    /**
     * The standard Bluetooth base UUID; 16- and 32-bit UUIDs are placed into the first 32 bits of
     * it.
     */
    private static final UUID BASE_UUID = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");

    private final List<ParcelUuid> serviceUuids;

    private ScanRecordUtil(List<ParcelUuid> serviceUuids) {
        this.serviceUuids = serviceUuids;
    }

    /** The advertised service UUIDs; null when the record names none. */
    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    /** Parses a raw scan record; null when the bytes are not a well-formed record. */
    public static ScanRecordUtil parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) return null;
        List<ParcelUuid> uuids = new ArrayList<>();
        int pos = 0;
        try {
            while (pos < scanRecord.length) {
                // Masking makes the byte unsigned, so a length byte of 0xFF reads as 255, not -1.
                int length = scanRecord[pos++] & 0xFF;
                // A zero length marks the end of the significant data; any padding after it is not
                // read.
                if (length == 0) break;
                // The length counts the type byte too, so the data is one byte shorter.
                int dataLength = length - 1;
                int type = scanRecord[pos++] & 0xFF;
                switch (type) {
                    case 0x02:
                    case 0x03:
                        parseUuids(scanRecord, pos, dataLength, 2, uuids);
                        break;
                    case 0x04:
                    case 0x05:
                        parseUuids(scanRecord, pos, dataLength, 4, uuids);
                        break;
                    case 0x06:
                    case 0x07:
                        parseUuids(scanRecord, pos, dataLength, 16, uuids);
                        break;
                    default:
                        break;
                }
                // Skips the data of every type, read or not, landing on the next length byte.
                pos += dataLength;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
        return new ScanRecordUtil(uuids.isEmpty() ? null : uuids);
    }

    private static void parseUuids(byte[] record, int start, int dataLength, int size, List<ParcelUuid> out) {
        // Only whole units are read: dataLength 5 with size 2 reads offsets start and start+2, and
        // the odd last byte is ignored.
        for (int offset = start; offset + size <= start + dataLength; offset += size) {
            if (size == 16) {
                long lsb = 0, msb = 0;
                // Bytes come little-endian, so the first eight bytes form the least significant
                // half.
                for (int i = 0; i < 8; i++) lsb |= (long) (record[offset + i] & 0xFF) << (8 * i);
                for (int i = 0; i < 8; i++) msb |= (long) (record[offset + 8 + i] & 0xFF) << (8 * i);
                out.add(new ParcelUuid(new UUID(msb, lsb)));
            } else {
                long value = 0;
                for (int i = 0; i < size; i++) value |= (long) (record[offset + i] & 0xFF) << (8 * i);
                // The short value goes into the top 32 bits: bytes 0D 18 give 0x180D and the UUID
                // 0000180d-0000-1000-8000-00805f9b34fb; adding works because those bits of the
                // base are zero.
                long msb = BASE_UUID.getMostSignificantBits() + (value << 32);
                out.add(new ParcelUuid(new UUID(msb, BASE_UUID.getLeastSignificantBits())));
            }
        }
    }
}
