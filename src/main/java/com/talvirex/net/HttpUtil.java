/*
 * Reads parts of an HTTP response: a header value from header text, a chunked body into one byte
 * array, and an exact byte count into a buffer, with stream reads capped at 256 bytes.
 */
package com.talvirex.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class HttpUtil {

    /* 提取HTTP文本行中的指定内容 */
    static String extractAfter(final String data, final String name) {
        if (data == null) {
            return null;
        }
        // Both strings are uppercased, so matching ignores case and the returned value is
        // uppercase too; name must be non-null, as this runs outside the try.
        final String upperData = data.toUpperCase(), upperName = name.toUpperCase();
        final int index = upperData.indexOf(upperName);
        String result;
        try {
            final byte[] bytes = upperData.getBytes();
            if (index != -1) {
                final StringBuilder value = new StringBuilder();
                int pos = index + upperName.length();
                while (true) {
                    // Incrementing before the first read skips the one character after the name:
                    // name "Content-Length:" on "content-length: 42\r\n" yields "42".
                    pos++;
                    if (bytes[pos] == 13 || bytes[pos] == 10) {
                        break;
                    }
                    value.append((char) bytes[pos]);
                }
                result = value.toString();
            } else {
                result = null;
            }
        } catch (final Exception e) {
            // A value with no CR or LF before the end runs off the array, and that exception, like
            // any here, gives null.
            result = null;
        }
        return result;
    }

    /** 读循环 */
    static byte[] readChunked(final InputStream in) throws IOException {
        final ByteArrayOutputStream content = new ByteArrayOutputStream();
        int i, lineBreaks, readcount, toread;
        boolean firstChunk = true;

        // 分片数据
        for (;;) {
            StringBuffer line = new StringBuffer();
            lineBreaks = 0;
            // For the first chunk the size line ends at its own CR and LF; later chunks also
            // consume the CRLF closing the previous data, hence four breaks.
            do {
                i = in.read();
                if (i == -1) {
                    break;
                }
                if (i == 13 || i == 10) {
                    ++lineBreaks;
                }
                line.append((char) i);
            } while (!(firstChunk && lineBreaks == 2) && !(!firstChunk && lineBreaks == 4));

            // The trimmed line must be plain hex ("1a" means 26 bytes) or parseInt throws; size 0
            // ends the body without reading trailers.
            if ((i = Integer.parseInt(line.toString().trim(), 16)) == 0) {
                break;
            }
            byte chunk[];
            while (i > 0) {
                toread = i > 256 ? 256 : i;
                chunk = new byte[toread];
                readcount = in.read(chunk);
                if (readcount == -1) {
                    throw new IOException("Unexpected end of stream in chunk");
                }
                content.write(chunk, 0 /* 起始偏移 */, readcount);
                i -= readcount;
            }
            firstChunk = false;
        }
        return content.toByteArray();
    }

    /**
     * Fills the whole buffer; a zero-length buffer returns without reading.
     */
    static void readFully(final byte[] buffer, final InputStream in) throws IOException {
        final int length = buffer.length;
        int i = 0, readcount = 0, toread;
        while (i < length && readcount != -1) {
            toread = length - i;
            if (toread > 256) {
                toread = 256;
            }
            readcount = in.read(buffer, i, toread);
            if (readcount == -1) {
                throw new IOException("Unexpected end of stream");
            }
            i += readcount;
        }
    }
}
