/*
 * These tests drive SocketConnection end to end against a loopback ServerSocket, with the test
 * acting as the server. The test reads each HTTP-style POST the client writes and answers with an
 * ETag header and a table body. sender() wires a fixed NetEnvironment, a BaseSession and a
 * SocketConnection together, and a negative gid selects SecureSender over RequestSender. Replies
 * are collected in the callback's list. awaitReplies drains the main looper between sleeps so that
 * callbacks posted there run. The tests cover a plain request, an encrypted one that needs a
 * session handshake first, and a push connection that keeps receiving.
 */
package com.talvirex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import com.talvirex.net.android.HeartbeatScheduler;
import com.talvirex.crypto.Encryptor;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;
import com.talvirex.table.RecordTableTest;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocketConnectionTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own peer on a free loopback
     * port with a backlog of 1, closed in closePeer().
     */
    private final ServerSocket peer = newPeer();
    private final List<RecordTable[]> replies = new ArrayList<>();
    private final ResponseCallback callback = new ResponseCallback() {
        // Any error the client reports becomes an AssertionError, so only data replies are
        // expected.
        public void onError(String tag, ErrorKind eno) { throw new AssertionError(eno); }
        public void onData(String tag, RecordTable[] tables) { replies.add(tables); }
    };

    private static ServerSocket newPeer() {
        try {
            return new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void closePeer() throws Exception {
        peer.close();
    }

    /** A sender on gid over one loopback host; sessionToken null means no session handshake. */
    private NoDataConvAdapter sender(int gid, Encryptor rsa, final String sessionToken) {
        // In this environment a group's id, service id and mode are equal, and every group lists
        // only the loopback peer as its host. Nothing is stored, and no key is held in advance.
        final ServiceGroup group = new ServiceGroup("TEST", null, new NetEnvironment() {
            public int getMode(int serviceId) { return serviceId; }
            public int getServiceId(int g) { return g; }
            public ServerAddress[] getHosts(int g, String name) {
                return new ServerAddress[] {ServerAddress.obtain("local", "127.0.0.1", peer.getLocalPort())};
            }
            public void storeSession(String ip, int g) {}
            public void setKey(byte[] bytes) {}
            public String getSessionToken() { return sessionToken; }
            public byte[] getKey() { return null; }
        });
        // The session measures uptime in milliseconds from nanoTime, and its service is the
        // heartbeat scheduler that the push test fires through AlarmManager.
        BaseSession session = new BaseSession(rsa, group.backend) {
            protected ServiceGroup getGroup() { return group; }
            protected Service2 createService(NetConnection connection) {
                return new HeartbeatScheduler(RuntimeEnvironment.getApplication(), connection);
            }
            protected void onStatusChange(int groupId, boolean connected) {}
            public long uptimeMillis() { return System.nanoTime() / 1000000L; }
        };
        // The connection always gets the positive id, so for gid -800 it is connection 800 and the
        // sender is SecureSender(800).
        SocketConnection connection = new SocketConnection(Math.abs(gid), session);
        return new NoDataConvAdapter(gid < 0 ? new SecureSender(-gid, connection) : new RequestSender(gid, connection));
    }

    /** Reads one request: header lines up to the blank line, then Content-Length body bytes. */
    private static String readRequest(InputStream in) throws Exception {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString("US-ASCII").endsWith("\r\n\r\n")) head.write(in.read());
        String h = head.toString("US-ASCII");
        assertTrue(h, h.startsWith("POST / HTTP/1.1\r\n"));
        // The pattern matches only when there is no space after "Content-Length:", which is the
        // form the client writes.
        int len = Integer.parseInt(h.replaceAll("(?s).*Content-Length:(\\d+)\r\n.*", "$1"));
        byte[] body = new byte[len];
        // read may return fewer bytes than asked for, so the loop keeps going until len bytes are
        // in.
        for (int n = 0; n < len; ) n += in.read(body, n, len - n);
        return new String(body, StandardCharsets.UTF_8);
    }

    private static Map<String, String> fields(String body) {
        Map<String, String> map = new HashMap<>();
        // Each pair is split at its first '=', so a value that contains '=' keeps it, as Base64
        // padding in DIRECTENC or TC_REQDATA would.
        for (String kv : body.split("&")) map.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        return map;
    }

    private static void reply(Socket s, String etag, byte[] body) throws Exception {
        // The ETag carries the comma-separated list each test passes in; this test server never
        // interprets it.
        s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nETag: " + etag + "\r\n\r\n")
            .getBytes(StandardCharsets.US_ASCII));
        s.getOutputStream().write(body);
        s.getOutputStream().flush();
    }

    private void awaitReply() throws Exception {
        awaitReplies(1);
    }

    private void awaitReplies(int count) throws Exception {
        // The loop gives up after 10 seconds, and the assertion then reports how many replies
        // actually came in.
        for (long end = System.currentTimeMillis() + 10000; replies.size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, replies.size());
    }

    @Test
    public void plainRequestOverLoopbackComesBackAsTables() throws Exception {
        sender(400, null, null).sendRequestAsync("Quote", "tc_mfuncno=1100&tc_sfuncno=1&code=600000.1", callback);

        Socket s = peer.accept();
        // The sender puts its own fields before the caller's and appends IgnoreDataConv=1 after
        // them.
        assertEquals("tc_service=400&tc_isunicode=2&tc_packageid=1&TC_ENCRYPT=0&supportCompress=18"
            + "&tc_mfuncno=1100&tc_sfuncno=1&code=600000.1&IgnoreDataConv=1", readRequest(s.getInputStream()));
        reply(s, "0,1,1,0", RecordTableTest.compress(RecordTableTest.table("hq.zx", new String[][] {{"600000", "浦发银行"}})));
        awaitReply();
        s.close();
        assertEquals("浦发银行", replies.get(0)[0].getString("name"));
    }

    @Test
    public void encryptedRequestRunsTheSessionHandshakeFirst() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        RSAPrivateCrtKey rsa = (RSAPrivateCrtKey) gen.generateKeyPair().getPrivate();
        byte[] keyFile = SecureCodecTest.keyFile(rsa.getPublicExponent(), rsa.getModulus(), 128);
        // A non-null token makes the session request, built from the token's fields, go out before
        // the Login request on the same socket.
        sender(-800, new Encryptor(keyFile, keyFile.length), "tc_mfuncno=1500&tc_sfuncno=100&soft_name=t")
            .sendRequestFlagged("Login", "tc_mfuncno=1400&tc_sfuncno=1001&password=abc", callback, true);

        Socket s = peer.accept();
        Map<String, String> session = fields(readRequest(s.getInputStream()));
        // The tc_sfuncno field is readable without decryption because the handshake sends it in
        // clear.
        assertEquals("100", session.get("tc_sfuncno"));
        String hex = session.get("userKey");
        byte[] be = new byte[hex.length() / 2];
        // Hex pairs fill be from its end, so the first pair in the text becomes the least
        // significant byte.
        for (int i = 0; i < be.length; i++) be[be.length - 1 - i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        BigInteger plain = new BigInteger(1, be).modPow(rsa.getPrivateExponent(), rsa.getModulus());
        ByteBuffer le = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        // The low 20 bytes, least significant first, hold a 4-byte length of 16 and then the
        // 16-byte session key.
        for (int i = 0; i < 20; i++) le.put(plain.shiftRight(8 * i).byteValue());
        assertEquals(16, le.getInt(0));
        SecureCodec codec = new SecureCodec(java.util.Arrays.copyOfRange(le.array(), 4, 20));
        // DIRECTENC carries the token's remaining field with supportCompress=18 in front,
        // encrypted with that session key.
        assertEquals("supportCompress=18&soft_name=t", new String(codec.decrypt(
            Base64.getDecoder().decode(session.get("DIRECTENC")), (byte) 36), StandardCharsets.UTF_8));
        // The handshake reply's session table holds "S1", which the Login request then carries as
        // TC_SESSION {S1}.
        reply(s, "0,1,1,0", RecordTableTest.compress(RecordTableTest.table("", "session", "x", new String[][] {{"S1", ""}})));

        Map<String, String> login = fields(readRequest(s.getInputStream()));
        assertEquals("{S1}", login.get("TC_SESSION"));
        assertEquals("1001", login.get("tc_sfuncno"));
        assertEquals("36", login.get("TC_ENCRYPT"));
        // The Login fields travel in TC_REQDATA, encrypted with the session key from the
        // handshake.
        assertEquals("supportCompress=18&password=abc&IgnoreDataConv=1", new String(codec.decrypt(
            Base64.getDecoder().decode(login.get("TC_REQDATA")), (byte) 36), StandardCharsets.UTF_8));
        byte[] table = RecordTableTest.compress(RecordTableTest.table("baseinfo", new String[][] {{"8001", "张三"}}));
        // The reply body is encrypted with the same codec, and its ETag ends with 36, the value
        // the request put in TC_ENCRYPT.
        reply(s, "0,2,1,36", Base64.getDecoder().decode(codec.encryptToBase64(table, (byte) 36)));
        awaitReply();
        s.close();
        assertEquals("张三", replies.get(0)[0].getString("name"));
    }

    @Test
    public void pushTaskKeepsReceivingAndStartsTheHeartbeat() throws Exception {
        sender(400, null, null).sendRequestForHandle("Push", "tc_mfuncno=1100&tc_sfuncno=99", callback);

        Socket s = peer.accept();
        assertTrue(readRequest(s.getInputStream()).contains("&tc_packageid=1&TC_ENCRYPT=0&supportCompress=18&tc_mfuncno=1100"));
        // The push connection stays open after its first reply, so the second reply on the same
        // socket arrives as a second callback.
        reply(s, "0,1,0,0", RecordTableTest.table("hq.zx", new String[][] {{"600000", "first"}}));
        awaitReplies(1);
        reply(s, "0,0,0,0", RecordTableTest.table("hq.zx", new String[][] {{"600000", "pushed"}}));
        awaitReplies(2);
        assertEquals("pushed", replies.get(1)[0].getString("name"));

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Firing the alarm the heartbeat scheduler set makes the client write to the open socket;
        // the test reads back a single 0 byte.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, s.getInputStream().read());
        s.close();
    }
}
