/*
 * run builds an HttpData from params, brackets the whole exchange with RequestTracker begin and
 * end, and sends the GET with 5-second connect and read timeouts. On HTTP 200 it collects the
 * response headers, reads the body (gunzipping it when the server says gzip), adds its size to
 * FlowUtil, and hands it over as bytes or UTF-8 text. Every other outcome is turned into a numeric
 * code and sent through the failure callback. The queued flag is set and read only by callers; run
 * never looks at it.
 */
package com.drateto.core.network;

import android.os.Process;
import android.text.TextUtils;

import com.drateto.core.disklrucache.L;
import com.drateto.core.util.RequestTracker;
import com.drateto.core.util.SseSerializable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Runs a single GET (params.ip + params.api, the headers as request properties) on a worker
 * thread, like DratetoHttpPost: the reply reaches params.callback.callback, a failure
 * params.callback.exception with the same codes. NetworkManager holds it in its queue while it
 * waits for registration.
 */
public class DratetoHttpGet implements SseSerializable, Runnable {
    /**
     * Held as given; run reads ip, api, headers, callbacks and the other settings from it at run
     * time.
     */
    private final DratetoHttpParams params;
    /**
     * Used for both the connect timeout and the read timeout. The read timeout bounds each
     * blocking read, not the whole body.
     */
    private final int timeoutMillis = 5 * 1000;
    /**
     * Volatile because one thread sets the queue status and another may read it.
     */
    private volatile boolean queued;

    public DratetoHttpGet(DratetoHttpParams params) {
        this.params = params;
    }

    /**
     * Default toString, the class name plus identity hash, tags the HttpData so a callback can
     * tell which request produced it.
     */
    public String getKey() {
        return this.toString();
    }

    public DratetoHttpParams getDratetoHttpParams() {
        return params;
    }

    public void setQueueStatus(boolean queue) {
        this.queued = queue;
    }

    public boolean waiting() {
        return this.queued;
    }

    /**
     * Fills in code and message, then fires the failure callback; each caller returns or ends
     * right after, so only one callback is ever sent.
     */
    private void reportFail(int code, String message, HttpData httpData) {
        httpData.code = code;
        httpData.message = message;
        params.callback.exception(httpData);
    }

    @Override
    public void run() {
        // Background priority keeps this network thread from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        String url = params.ip + params.api;
        HttpData httpData = new HttpData();
        httpData.key = getKey();
        httpData.requestCallback = params.requestCallback;
        httpData.api = params.api;
        httpData.codeSuffix = params.codeSuffix;
        httpData.permission = params.permission;
        httpData.stockid = params.stockid;
        httpData.serverType = params.serverType;
        if (!TextUtils.isEmpty(params.ip)) {
            httpData.requestIp = params.ip.replace("/" + params.version, "").intern();
        }
        // Paired with end in the finally block, so early returns and exceptions still close the
        // tracking.
        RequestTracker.begin(httpData.requestIp);
        L.curl(params.headers, url);
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        boolean delivered = false;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (params.headers != null) {
                for (String[] header : params.headers) {
                    // Headers with a null value are skipped; index 0 is the name and index 1 the
                    // value.
                    if (header[1] != null) {
                        conn.setRequestProperty(header[0], header[1]);
                    }
                }
            }
            // Set after the caller's headers, so it replaces any Accept-Encoding they passed.
            conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            // This call performs the request; a connect failure or timeout throws here and lands
            // in the catch.
            int responseCode = conn.getResponseCode();
            // Measures only the time to the status line; reading the body is not included.
            httpData.requesTtime = System.currentTimeMillis() - start;
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // Only the listed codes pass through unchanged. Any other status becomes -1, with
                // the number kept in the message: 500 gives 500, while 403 gives -1 and "(403)".
                reportFail(responseCode == 404 || responseCode == 307 || responseCode == 401 || responseCode == 444
                        || responseCode == 500 || responseCode == 502 ? responseCode : -1, "请求失败(" + responseCode + ")", httpData);
                return;
            }
            httpData.code = HttpURLConnection.HTTP_OK;
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                // The status line comes back with a null key and is skipped here. Names are
                // lowercased and only the first value of each is kept.
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null && entry.getValue().size() > 0) {
                    httpData.headers.put(entry.getKey().toLowerCase(), entry.getValue().get(0));
                }
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                // The 512-byte buffer only sets the decompressor's input chunk; the read loop
                // below uses its own 512-byte array.
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    in = new GZIPInputStream(in, 512);
                }
                byte[] b = new byte[512];
                for (int count; (count = in.read(b)) != -1; ) {
                    bytes.write(b, 0, count);
                }
            } catch (IOException readError) {
                conn.disconnect();
                throw readError;
            } finally {
                // Closes the stream whether the read succeeded or failed.
                in.close();
            }
            // Accounting errors are only logged, so they never turn a good response into a
            // failure.
            try {
                FlowUtil.getInstance().addFlow(String.valueOf(bytes.size()));
            } catch (Exception ex) {
                L.printStackTrace(ex);
            }
            // Type 3 keeps raw bytes and leaves data unset; any other value decodes the body as
            // UTF-8 text.
            if (params.S2CDataType == 3) {
                httpData.bytes = bytes.toByteArray();
            } else {
                httpData.data = new String(bytes.toByteArray(), "UTF-8");
                // The check avoids building a long log string when debug is off.
                if (L.isDebug) {
                    L.teleBack("回传==" + httpData.data);
                }
            }
            // Set before the callback, so an exception thrown by the callback itself is only
            // logged and not reported as a second, failed outcome.
            delivered = true;
            params.callback.callback(httpData);
        } catch (Exception e) {
            L.printStackTrace(e);
            if (delivered) {
                return;
            }
            // Order matters: SocketTimeoutException and ConnectException are both IOExceptions, so
            // they must be tested before the IOException branch. Connection refused gives -1007, a
            // timeout -1001, and a non-IO error such as a ClassCastException gives -1.
            if (e instanceof MalformedURLException || e instanceof ProtocolException) {
                reportFail(-1002, "无法连结到主机", httpData);
            } else if (e instanceof SocketTimeoutException) {
                reportFail(-1001, "请求超时", httpData);
            } else if (e instanceof ConnectException) {
                reportFail(-1007, "连接超时", httpData);
            } else if (e instanceof IOException) {
                reportFail(-1004, "IO异常", httpData);
            } else {
                reportFail(-1, "其他异常", httpData);
            }
        } finally {
            // With keepAlive the connection is not disconnected, so HttpURLConnection may reuse
            // the underlying socket for a later request.
            if (conn != null && !params.keepAlive) {
                conn.disconnect();
            }
            RequestTracker.end(httpData.requestIp);
        }
    }
}
