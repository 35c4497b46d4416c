package com.talvirex.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class HttpUtil {

    /* 提取HTTP文本行中的指定内容 */
    static String extractAfter(final String data, final String pair) {
        if (data == null) {
            return null;
        }
        final String conut = data.toUpperCase(), gen = pair.toUpperCase();
        final int index = conut.indexOf(gen);
        String result;
        try {
            final byte[] b = conut.getBytes();
            if (index != -1) {
                final StringBuilder resultprep = new StringBuilder();
                int count = index + gen.length();
                while (true) {
                    count++;
                    if (b[count] == 13 || b[count] == 10) {
                        break;
                    }
                    resultprep.append((char) b[count]);
                }
                result = resultprep.toString();
            } else {
                result = null;
            }
        } catch (final Exception e) {
            result = null;
        }
        return result;
    }

    /** 读循环 */
    static byte[] readChunked(final InputStream in) throws IOException {
        final ByteArrayOutputStream contentdata = new ByteArrayOutputStream();
        int i, n, readcount, toread;
        boolean begin = true;

        // 分片数据
        for (;;) {
            StringBuffer line = new StringBuffer();
            n = 0;
            do {
                i = in.read();
                if (i == -1) {
                    break;
                }
                if (i == 13 || i == 10) {
                    ++n;
                }
                line.append((char) i);
            } while (!(begin && n == 2) && !(!begin && n == 4));

            if ((i = Integer.parseInt(line.toString().trim(), 16)) == 0) {
                break;
            }
            byte seg[];
            while (i > 0) {
                toread = i > 256 ? 256 : i;
                seg = new byte[toread];
                readcount = in.read(seg);
                if (readcount == -1) {
                    throw new IOException("Unexpected end of stream in chunk");
                }
                contentdata.write(seg, 0 /* 起始偏移 */, readcount);
                i -= readcount;
            }
            begin = false;
        }
        return contentdata.toByteArray();
    }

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
