package com.talvirex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;
import com.talvirex.table.RecordTableTest;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocketConnectionTest {

    /** Hosts and session settings of a test run: one loopback host, no session token. */
    static final class LoopbackEnvironment implements NetEnvironment {
        final int port;
        LoopbackEnvironment(int port) { this.port = port; }
        public int getMode(int serviceId) { return serviceId; }
        public int getServiceId(int gid) { return gid; }
        public ServerAddress[] getHosts(int gid, String name) {
            return new ServerAddress[] {ServerAddress.obtain("local", "127.0.0.1", port)};
        }
        public void storeSession(String ip, int gid) {}
        public void setKey(byte[] bytes) {}
        public String getSessionToken() { return null; }
        public byte[] getKey() { return null; }
    }

    /** Reads one request: header lines up to the blank line, then Content-Length body bytes. */
    static String readRequest(InputStream in) throws Exception {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString("US-ASCII").endsWith("\r\n\r\n")) head.write(in.read());
        String h = head.toString("US-ASCII");
        int len = Integer.parseInt(h.replaceAll("(?s).*Content-Length:(\\d+)\r\n.*", "$1"));
        byte[] body = new byte[len];
        for (int n = 0; n < len; ) n += in.read(body, n, len - n);
        return h + new String(body, StandardCharsets.UTF_8);
    }

    @Test
    public void plainRequestOverLoopbackComesBackAsTables() throws Exception {
        ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final ServiceGroup group = new ServiceGroup("TEST", null, new LoopbackEnvironment(peer.getLocalPort()));
        BaseSession session = new BaseSession(null, group.backend) {
            protected ServiceGroup getGroup() { return group; }
            protected Service2 createService(NetConnection connection) { return null; }
            protected void onStatusChange(int groupId, boolean connected) {}
            public long uptimeMillis() { return System.nanoTime() / 1000000L; }
        };
        final List<RecordTable[]> replies = new ArrayList<>();
        new NoDataConvAdapter(new RequestSender(400, new SocketConnection(400, session)))
            .sendRequestAsync("Quote", "tc_mfuncno=1100&tc_sfuncno=1&code=600000.1", new ResponseCallback() {
                public void onError3(String tag, ErrorKind eno) { throw new AssertionError(eno); }
                public void onData(String tag, RecordTable[] tables) { replies.add(tables); }
            });

        Socket s = peer.accept();
        String request = readRequest(s.getInputStream());
        assertTrue(request, request.startsWith("POST / HTTP/1.1\r\n"));
        assertTrue(request, request.endsWith("\r\n\r\ntc_service=400&tc_isunicode=2&tc_packageid=1&TC_ENCRYPT=0"
            + "&supportCompress=18&tc_mfuncno=1100&tc_sfuncno=1&code=600000.1&IgnoreDataConv=1"));
        byte[] body = RecordTableTest.compress(RecordTableTest.table("hq.zx", new String[][] {{"600000", "浦发银行"}}));
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nETag: 0,1,1,0\r\n\r\n")
            .getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();

        for (long end = System.currentTimeMillis() + 10000; replies.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        s.close();
        peer.close();
        assertEquals(1, replies.size());
        assertEquals("hq.zx", replies.get(0)[0].getStatus());
        assertEquals("浦发银行", replies.get(0)[0].getString("name"));
    }
}
