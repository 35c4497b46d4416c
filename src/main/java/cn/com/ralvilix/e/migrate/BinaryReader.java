package cn.com.ralvilix.e.migrate;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Minimal reader for the binary record blobs stored in the legacy {@code estock} table.
 *
 * <p>Wraps a {@link DataInputStream} around a byte array and provides
 * typed read methods (int, byte, String) that deserialise the structured
 * blobs.</p>
 */
final public class BinaryReader {

    /**
     * Null after close(); every read method then throws NullPointerException and available()
     * returns 0.
     */
    protected DataInputStream stream = null;

    /**
     * Creates a reader over the given byte array.
     *
     * @param data the raw blob bytes retrieved from the database
     */
    public BinaryReader(final byte[] data) {
        final ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        stream = null;
        // DataInputStream reads ints big-endian, and readUTF expects a 2-byte unsigned length
        // followed by modified UTF-8, so blobs must use that layout.
        stream = new DataInputStream(byteStream);
    }

    /**
     * Closes the underlying stream, silently ignoring any exceptions.
     */
    final public void close() {
        try {
            if (stream != null)
                stream.close();
            // Cleared even when close() throws, so later reads on a closed reader fail fast.
            stream = null;
        } catch (Exception e) {
            //  Do nothing
        }
    }

    /**
     * Returns the number of bytes that can be read without blocking.
     *
     * @return available byte count, or {@code 0} if the stream is closed
     */
    final public int available() {
        if (stream != null) {
            try {
                // Over a ByteArrayInputStream this is the count of unread bytes, which is why
                // loaders use it to test for optional trailing fields.
                return stream.available();
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Reads a 4-byte big-endian integer.
     *
     * @return the next int value from the stream
     * @throws Exception if the stream is closed or an I/O error occurs
     */
    final public int readInt() throws Exception {
        if (stream == null)
            throw new NullPointerException("readInt error.");
        return stream.readInt();
    }

    /**
     * Reads a single byte.
     *
     * @return the next byte value from the stream
     * @throws Exception if the stream is closed or an I/O error occurs
     */
    final public byte readByte() throws Exception {
        if (stream == null)
            throw new NullPointerException("readByte error.");
        return stream.readByte();
    }

    /**
     * Reads a Java-modified UTF-8 encoded string (as read by
     * {@link DataInputStream#readUTF()}).
     *
     * @return the next UTF string from the stream
     * @throws Exception if the stream is closed or an I/O error occurs
     */
    final public String readString() throws Exception {
        if (stream == null)
            throw new NullPointerException("readString error.");
        // Throws EOFException if the blob ends before the length prefix or the string bytes.
        return stream.readUTF();
    }
}
