// Stand-in for VasDolly's V2-scheme channel reader: the channel stored as an ID-value pair
// (ID 0x881155ff, UTF-8 value) in the APK Signing Block that precedes the central directory.
package com.leon.channel.reader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public final class ChannelReader {

    static final int CHANNEL_ID = 0x881155ff;
    private static final byte[] BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    private ChannelReader() {
    }

    /** The channel in the APK's signing block, or null when the file is unreadable or carries none. */
    public static String getChannel(File apk) {
        if (apk == null || !apk.isFile()) return null;
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            long eocd = V1SchemeUtil.findEndOfCentralDirectory(f);
            if (eocd < 0) return null;
            f.seek(eocd + 16);
            long centralDirectory = V1SchemeUtil.readInt(f) & 0xffffffffL;
            if (centralDirectory < 32 || centralDirectory > eocd) return null;
            // the block ends with its size (8 bytes) and the magic (16 bytes)
            f.seek(centralDirectory - 24);
            long size = V1SchemeUtil.readLong(f);
            byte[] magic = new byte[16];
            f.readFully(magic);
            if (!java.util.Arrays.equals(magic, BLOCK_MAGIC)) return null;
            long start = centralDirectory - size - 8;
            if (size < 24 || start < 0) return null;
            f.seek(start);
            if (V1SchemeUtil.readLong(f) != size) return null;
            long end = centralDirectory - 24;
            for (long at = start + 8; at + 12 <= end; ) {
                f.seek(at);
                long length = V1SchemeUtil.readLong(f);
                if (length < 4 || at + 8 + length > end) return null;
                if (V1SchemeUtil.readInt(f) == CHANNEL_ID) {
                    byte[] value = new byte[(int) (length - 4)];
                    f.readFully(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                at += 8 + length;
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }
}
