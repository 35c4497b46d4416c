/*
 * Stand-in for the brokerage gateway (the real server can't be had here). It speaks the app's
 * gateway protocol on a loopback port: HTTP-style POST requests with k=v bodies, the 0x00
 * heartbeat, RSA-wrapped session keys, Blowfish-CBC bodies, zlib and record-table replies. Its
 * answers come from the data files in this folder and from the state that orders change.
 *
 * Start: java -cp target/classes gateway.Gateway [port [data dir [Level-2 login port]]]
 */
package gateway;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Deflater;

public final class Gateway {
    private static Gateway running;

    private final ServerSocket server;
    private final Crypto crypto;
    private final Functions functions;
    /** session id -> Blowfish key of the DIRECTENC request that opened or renewed it */
    private final Map<String, byte[]> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    private Gateway(int port, Path dataDir) throws IOException {
        crypto = new Crypto(dataDir);
        functions = new Functions(dataDir);
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        functions.port(server.getLocalPort());
        Thread t = new Thread(this::acceptLoop, "gateway-accept");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the stand-in on 127.0.0.1 with the data in stubs/gateway (0 picks a free port). */
    public static synchronized Gateway start(int port) throws IOException {
        return start(port, Paths.get("stubs", "gateway"));
    }

    public static synchronized Gateway start(int port, Path dataDir) throws IOException {
        stop();
        running = new Gateway(port, dataDir);
        return running;
    }

    /** Test-only: a trade of the stock at the price now (a minute bar after the last), as the market moves. */
    public void tradePrint(String code, double price) {
        functions.market.print(code, price);
    }

    public static synchronized void stop() {
        if (running != null) {
            try {
                running.server.close();
                for (Socket s : running.clients) s.close(); // the app reconnects to the next stand-in
            } catch (IOException ignored) {
            }
            running = null;
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Test-only grants: Level-2 rights and paid advisory stay refused until a test sets them. */
    public void grantLevel2(String phone) {
        functions.level2.add(phone);
    }

    public void grantAdvisory(String phone) {
        functions.advisory.add(phone);
    }

    /** Test-only: the code the last verify picture (181/1) shows, as a user reads it off the picture. */
    public String pictureCode() {
        return functions.legacy.pictureCode.get();
    }

    /**
     * Arguments: the gateway port (18630), the data folder and the port of the Level-2 SDK's HTTP
     * login (22016, the SDK's auth server setting), where the stand-in refuses every login.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18630;
        Path dir = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs", "gateway");
        Gateway g = start(port, dir);
        Gateway auth = new Gateway(args.length > 2 ? Integer.parseInt(args[2]) : 22016, dir);
        System.out.println("Gateway stand-in listening on 127.0.0.1:" + g.port() + ", Level-2 login on " + auth.port());
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "gateway-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        byte[] connectionKey = null;
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                String headers = readHeaders(in);
                if (headers == null) return;
                int length = contentLength(headers);
                byte[] body = in.readNBytes(length);
                if (body.length < length) return;
                if (headers.startsWith("GET /web/entry?")) { // the web business entry (BusinessFunctions)
                    String query = headers.substring(15, headers.indexOf(' ', 15));
                    byte[] json = functions.webEntry(parse(query)).getBytes(StandardCharsets.UTF_8);
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json;charset=UTF-8\r\nContent-Length: "
                        + json.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(json);
                    out.flush();
                    return;
                }
                if (headers.startsWith("GET /pic/")) { // the ads' pictures (HomeFunctions)
                    byte[] png = functions.picture(headers.substring(4, headers.indexOf(' ', 4)));
                    out.write(("HTTP/1.1 " + (png == null ? "404 Not Found" : "200 OK") + "\r\nContent-Type: image/png\r\nContent-Length: "
                        + (png == null ? 0 : png.length) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    if (png != null) out.write(png);
                    out.flush();
                    return;
                }
                if (!headers.startsWith("POST / ")) { // the Level-2 SDK's HTTP login: no rights here
                    byte[] no = "{\"code\":\"-1\",\"msg\":\"未开通Level-2行情权限\"}".getBytes(StandardCharsets.UTF_8);
                    out.write(("HTTP/1.1 403 Forbidden\r\nContent-Type: application/json;charset=UTF-8\r\nContent-Length: "
                        + no.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(no);
                    out.flush();
                    return;
                }
                Map<String, String> p = parse(new String(body, StandardCharsets.UTF_8));
                byte[] key = null;
                int flag = 0;
                List<Table> reply;
                try {
                    if (p.containsKey("DIRECTENC")) {
                        key = crypto.unwrapKey(p.get("userKey"));
                        connectionKey = key;
                        String session = session(p);
                        if (session != null && sessions.containsKey(session)) sessions.put(session, key);
                        p.putAll(parse(new String(crypto.decrypt(key, p.get("DIRECTENC")), StandardCharsets.UTF_8)));
                    } else if (p.containsKey("TC_REQDATA")) {
                        String session = session(p);
                        key = session == null ? connectionKey : sessions.get(session);
                        if (key == null) throw new IllegalArgumentException("no session");
                        p.putAll(parse(new String(crypto.decrypt(key, p.get("TC_REQDATA")), StandardCharsets.UTF_8)));
                    }
                } catch (IllegalArgumentException e) {
                    // unknown session or a body its key can't read: the app opens a new session and resends
                    flag = 100;
                    key = null;
                }
                if (flag != 0) {
                    reply = Collections.emptyList();
                } else if ("1500".equals(p.get("tc_mfuncno")) && "100".equals(p.get("tc_sfuncno"))) {
                    String id = Long.toHexString(random.nextLong());
                    sessions.put(id, key != null ? key : new byte[0]);
                    reply = List.of(Table.text("", "session").row(id));
                } else {
                    reply = functions.call(p);
                }
                send(out, flag, p.getOrDefault("tc_packageid", "0"), Table.concat(reply), key);
            }
        } catch (IOException | RuntimeException e) {
            // the app reconnects and resends
        } finally {
            clients.remove(socket);
        }
    }

    private static String session(Map<String, String> p) {
        String s = p.get("TC_SESSION");
        if (s == null) return null;
        return s.startsWith("{") && s.endsWith("}") ? s.substring(1, s.length() - 1) : s;
    }

    /** Skips heartbeat bytes and reads the header block (null at EOF). */
    private static String readHeaders(InputStream in) throws IOException {
        StringBuilder headers = new StringBuilder();
        int c;
        while ((c = in.read()) == 0) {
            // 0x00 heartbeat
        }
        if (c < 0) return null;
        headers.append((char) c);
        while (headers.length() < 4 || !headers.substring(headers.length() - 4).equals("\r\n\r\n")) {
            c = in.read();
            if (c < 0) return null;
            headers.append((char) c);
        }
        return headers.toString();
    }

    private static int contentLength(String headers) {
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                return Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        return 0;
    }

    /**
     * k=v&k=v split on '&' and the first '=', with no percent-decoding (Base64 keeps + and /); the
     * function keys are read in either case (the older screens send TC_MFUNCNO/TC_SFUNCNO).
     */
    static Map<String, String> parse(String body) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String kv : body.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq > 0 ? kv.substring(0, eq) : kv;
            if (k.equalsIgnoreCase("tc_mfuncno") || k.equalsIgnoreCase("tc_sfuncno")) k = k.toLowerCase();
            if (eq > 0) p.put(k, kv.substring(eq + 1));
            else if (!kv.isEmpty()) p.put(kv, "");
        }
        return p;
    }

    private void send(OutputStream out, int flag, String packageId, byte[] tables, byte[] key) throws IOException {
        // The app needs a non-empty body even with flag 100 (session expired).
        byte[] body = deflate(tables);
        int encrypted = 0;
        if (flag == 0 && key != null && key.length > 0) {
            body = crypto.encrypt(key, body);
            encrypted = 36;
        }
        String head = "HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nETag: " + flag + ","
                + packageId + ",1," + encrypted + "\r\n\r\n";
        synchronized (out) {
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
        }
    }

    /** 4-byte little-endian raw length, then a zlib stream. */
    private static byte[] deflate(byte[] raw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(raw.length);
        out.write(raw.length >>> 8);
        out.write(raw.length >>> 16);
        out.write(raw.length >>> 24);
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            out.write(buf, 0, d.deflate(buf));
        }
        d.end();
        return out.toByteArray();
    }
}
