/*
 * Probes server addresses one at a time and delivers each connect time to a ProbeResultListener on
 * the handler's thread. ProbeAllThread runs a ProbeRunnable for each index in order on a
 * background thread. Each runnable connects with a 5000 ms timeout and posts a message carrying
 * IDX and TIME back to this handler, whose handleMessage passes them on to the callback. A failed
 * connect is reported as 5000 ms, the same as the timeout, so it ranks with the slowest.
 */
package cn.com.ralvilix.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.talvirex.net.ServerAddress;
import com.talvirex.log.Log2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class ProbeHandler extends Handler {
  public ServerAddress[] addresses;
  private final ProbeResultListener callback;

  /**
   * Uses the no-argument Handler constructor, so it binds to the creating thread's Looper, and
   * that thread must have one.
   */
  public ProbeHandler(ServerAddress[] addresses, ProbeResultListener callback) {
    this.addresses = addresses;
    this.callback = callback;
  }

  @Override
  final public void handleMessage(Message msg) {
    // Without a callback the results are dropped.
    if (this.callback != null) {
      Bundle data = msg.getData();
      int index = data.getInt("IDX");
      int elapse = data.getInt("TIME");
      this.callback.onProbeResult(index, elapse);
    }
  }

  final public class ProbeRunnable implements Runnable {
    private int index;

    public ProbeRunnable(int index) {
      this.index = index;
    }

    @Override
    final public void run() {
      final ServerAddress serverAddress = addresses[this.index];
      InetSocketAddress inetSocketAddress = new InetSocketAddress(serverAddress.host, serverAddress.port);
      Socket socket = new Socket();
      try {
        long start = SystemClock.uptimeMillis();
        socket.connect(inetSocketAddress, 5000);
        long time = SystemClock.uptimeMillis() - start;

        Bundle data = new Bundle();
        data.putInt("IDX", this.index);
        // The elapsed time fits in an int because connect gives up after about 5000 ms.
        data.putInt("TIME", (int) time);
        Message msg = Message.obtain();
        msg.setData(data);
        sendMessage(msg);

        new StringBuilder("Socket connected to ").append(serverAddress.name).append(" ").append(inetSocketAddress.toString()).append(" in ").append(time).append("ms");
        Log2.info();
      } catch (IOException e) {
        Bundle data = new Bundle();
        data.putInt("IDX", this.index);
        data.putInt("TIME", 5000);
        Message msg = Message.obtain();
        msg.setData(data);
        sendMessage(msg);

        new StringBuilder("Socket connected to ").append(serverAddress.name).append(" ").append(inetSocketAddress.toString()).append(" failed.");
        Log2.debug();
      } finally {
        try {
          socket.close();
        } catch (IOException ignore) {
        }
      }
    }
  }

  public static final class ProbeAllThread extends Thread {
    final ProbeHandler handler;

    public ProbeAllThread(ProbeHandler handler) {
      this.handler = handler;
    }

    @Override
    final public void run() {
      // Probes run one after another, so a full pass can take up to 5 s per unreachable address;
      // addresses is read again on each iteration.
      for (int i = 0; i < this.handler.addresses.length; i++) {
        this.handler.new ProbeRunnable(i).run();
      }
    }
  }
}
