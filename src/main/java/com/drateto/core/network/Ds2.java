/*
 * connect blocks the calling thread: it splits host and port out of serverIp, opens the socket,
 * and sends AUTH, waiting at most 5 seconds for the reply. Once the reply is accepted, it removes
 * the read timeout and starts a daemon thread that parses pushes until the stream ends or fails.
 * socket and readerThread are the shared state: close clears both, and the reader checks them to
 * tell its own failure from a deliberate disConnect. send is synchronized so lines written from
 * different threads never interleave.
 */
package com.drateto.core.network;

import com.drateto.core.disklrucache.L;
import com.drateto.core.parser.Delimiters;
import com.drateto.core.response.QuoteResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * One TCP push connection to a quote server ("tcp://host:port"). The protocol is line based,
 * UTF-8: the client sends "AUTH token", then "SUB code,code" and "UNSUB code,code"; the server
 * answers "OK" to AUTH and pushes lines "kind TAB marketId TAB key=value" with the pairs
 * separated by Delimiters.FIELD_SEPARATOR, kind T (tick), L (L1 quote fields) or D (tick
 * detail). Results reach the StatusListener on the reading thread.
 */
public class Ds2 {
    /**
     * onConnectSuccess, and onFailure from a failed connect, run on the thread that called
     * connect; pushes, onDisconnect and read failures arrive on the reader thread.
     */
    public interface StatusListener {
        void onConnectSuccess(String ip);

        void onDisconnect();

        void onFailure(String ip);

        void onTick(String marketId, HashMap<String, String> fields);

        void onL1Tick(String marketId, HashMap<String, String> fields);

        void onTickDetail(String marketId, HashMap<String, String> fields);

        void onQuoteResponse(boolean isSuccess, QuoteResponse response);
    }

    /**
     * Bounds the connect and the wait for the AUTH reply; afterwards reads have no timeout.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    public volatile String serverIp;
    protected final String token;
    private StatusListener listener;
    private volatile Socket socket;
    private volatile Thread readerThread;
    private OutputStream out;

    public Ds2(String serverIp, String token) {
        this.serverIp = serverIp;
        this.token = token;
    }

    public void setOnStatusListener(StatusListener listener) {
        this.listener = listener;
    }

    /**
     * True as soon as the socket is stored, even before the AUTH reply has arrived.
     */
    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /**
     * Connects and authenticates on the calling thread, then reads pushes on a thread of its own.
     */
    public void connect() {
        // Read once, so a change to serverIp during connect can't mix two addresses.
        final String ip = serverIp;
        try {
            String hostPort = ip.substring(ip.indexOf("://") + (ip.contains("://") ? 3 : 0));
            int colon = hostPort.lastIndexOf(':');
            Socket s = new Socket();
            s.connect(new InetSocketAddress(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1))), TIMEOUT_MILLIS);
            s.setSoTimeout(TIMEOUT_MILLIS);
            final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            out = s.getOutputStream();
            // Stored before AUTH is sent, so close can shut the socket if the handshake fails.
            socket = s;
            send("AUTH " + token);
            // Anything but exactly "OK" is refused, including null when the server closes the
            // stream; a 5-second wait ends in a SocketTimeoutException.
            if (!"OK".equals(in.readLine())) {
                throw new IOException("auth refused");
            }
            // 0 means no timeout, so quiet periods without pushes don't break the connection.
            s.setSoTimeout(0);
            // Called before the reader starts, so no push reaches the listener ahead of it.
            if (listener != null) {
                listener.onConnectSuccess(ip);
            }
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read(in, ip);
                }
            }, "Ds2-" + ip);
            // A daemon thread does not keep the process alive.
            reader.setDaemon(true);
            // Set before start so the reader's own check in the catch already sees itself.
            readerThread = reader;
            reader.start();
        } catch (Exception e) {
            L.printStackTrace(e);
            close();
            if (listener != null) {
                listener.onFailure(ip);
            }
        }
    }

    private void read(BufferedReader in, String ip) {
        try {
            for (String line; (line = in.readLine()) != null; ) {
                // The limit of 3 keeps tabs inside the payload: "T\tSH\tlast=10.5" gives "T", "SH"
                // and "last=10.5".
                String[] parts = line.split("\t", 3);
                if (parts.length < 3 || listener == null) {
                    continue;
                }
                HashMap<String, String> fields = new HashMap<String, String>();
                // split treats the separator as a regular expression.
                for (String pair : parts[2].split(Delimiters.FIELD_SEPARATOR)) {
                    int eq = pair.indexOf('=');
                    // Pairs with no '=' or an empty key are dropped. Only the first '=' splits, so
                    // "a=b=c" gives key a and value "b=c".
                    if (eq > 0) {
                        fields.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
                // Lines of any other kind are ignored.
                if ("T".equals(parts[0])) {
                    listener.onTick(parts[1], fields);
                } else if ("L".equals(parts[0])) {
                    listener.onL1Tick(parts[1], fields);
                } else if ("D".equals(parts[0])) {
                    listener.onTickDetail(parts[1], fields);
                }
            }
            // End of stream means the server closed the connection, which is reported as a
            // disconnect, not a failure.
            close();
            if (listener != null) {
                listener.onDisconnect();
            }
        } catch (IOException e) {
            // A socket closed by disConnect ends here without a failure.
            if (socket != null && readerThread == Thread.currentThread()) {
                close();
                if (listener != null) {
                    listener.onFailure(ip);
                }
            }
        }
    }

    /**
     * out is the stream of the latest connect.
     */
    protected synchronized void send(String line) throws IOException {
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    public void disConnect() {
        close();
    }

    private void close() {
        Socket s = socket;
        // Cleared before the close, so the reader's blocked readLine, which throws when the socket
        // closes, sees null and stays silent.
        socket = null;
        readerThread = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                L.printStackTrace(e);
            }
        }
    }
}
