// Stand-in for VasDolly's V1-scheme channel reader: the channel written into the zip comment of an
// APK, as [channel UTF-8 bytes][length, 2 bytes little-endian][magic "ltlovezh"].
package com.leon.channel.reader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public final class V1SchemeUtil {

    static final byte[] MAGIC = "ltlovezh".getBytes(StandardCharsets.US_ASCII);

    private V1SchemeUtil() {
    }

    /** The channel in the APK's zip comment, or null when the file is unreadable or carries none. */
    public static String readChannel(File apk) {
        if (apk == null || !apk.isFile()) return null;
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            long eocd = findEndOfCentralDirectory(f);
            if (eocd < 0) return null;
            f.seek(eocd + 20);
            int commentLength = readUnsignedShort(f);
            if (commentLength < MAGIC.length + 2) return null;
            byte[] comment = new byte[commentLength];
            f.seek(eocd + 22);
            f.readFully(comment);
            int magicAt = commentLength - MAGIC.length;
            for (int i = 0; i < MAGIC.length; i++) {
                if (comment[magicAt + i] != MAGIC[i]) return null;
            }
            int length = (comment[magicAt - 2] & 0xff) | (comment[magicAt - 1] & 0xff) << 8;
            int start = magicAt - 2 - length;
            if (length == 0 || start < 0) return null;
            return new String(comment, start, length, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Offset of the zip's End of Central Directory record, or -1 when the file is no zip. */
    static long findEndOfCentralDirectory(RandomAccessFile f) throws IOException {
        long length = f.length();
        if (length < 22) return -1;
        long stop = Math.max(0, length - 22 - 0xffff);
        for (long at = length - 22; at >= stop; at--) {
            f.seek(at);
            if (readInt(f) == 0x06054b50) {
                f.seek(at + 20);
                if (at + 22 + readUnsignedShort(f) == length) return at;
            }
        }
        return -1;
    }

    static int readUnsignedShort(RandomAccessFile f) throws IOException {
        return f.read() | f.read() << 8;
    }

    static int readInt(RandomAccessFile f) throws IOException {
        return readUnsignedShort(f) | readUnsignedShort(f) << 16;
    }

    static long readLong(RandomAccessFile f) throws IOException {
        return (readInt(f) & 0xffffffffL) | (long) readInt(f) << 32;
    }
}
