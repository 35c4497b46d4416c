/*
 * Races TCP connections to several server addresses and returns the ones that connected first.
 * Each address gets its own ProbeThread, and a ProbeTimer can end the wait after 500 ms if
 * anything has connected. These threads share results, count, failed and chosen under lock, and
 * the caller blocks in probeAddresses until one of them sets chosen and notifies. count, failed
 * and chosen are never reset, so each instance serves a single probe.
 */
package cn.com.ralvilix.net;

import android.os.SystemClock;

import com.talvirex.net.ServerAddress;
import com.talvirex.log.Log2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class AddressProber {

  final Object lock = new Object();
  ServerAddress[] results;
  int count;
  int failed;

  private int needed;
  ServerAddress[] chosen;

  // Connects to all addresses at once and returns those that answered first.
  public final ServerAddress[] probeAddresses(ServerAddress[] addresses) {
    if (addresses == null || addresses.length == 0)
      return new ServerAddress[0];

    // At most two winners are wanted; with a single address there is nothing to race, so it is
    // returned without connecting.
    needed = Math.min(addresses.length, 2);
    if (needed == 1)
      return new ServerAddress[]{addresses[0]};

    results = new ServerAddress[addresses.length];
    for (ServerAddress address : addresses)
      new ProbeThread(address).start();

    new ProbeTimer().start();
    synchronized (lock) {
      // Interrupts are swallowed; the loop exits only once a probe or timer thread has set chosen.
      while (chosen == null) {
        try {
          lock.wait();
        } catch (InterruptedException ignore) {
        }
      }
      return chosen;
    }
  }

  final class ProbeThread extends Thread {
    private ServerAddress address;

    public ProbeThread(ServerAddress address) {
      this.address = address;
    }

    @Override
    final public void run() {
      InetSocketAddress inetSocketAddress = new InetSocketAddress(this.address.host, this.address.port);
      Socket socket = new Socket();
      try {
        long start = SystemClock.uptimeMillis();
        socket.connect(inetSocketAddress, 5000);
        long elapsed = SystemClock.uptimeMillis() - start;
        synchronized (lock) {
          results[count++] = this.address;
          // Ends early on the second success, or on the first success that itself took 500 ms or
          // more. Example with three addresses: A at 80 ms then B at 120 ms gives [A, B]; A at 80
          // ms alone leaves the timer to return [A].
          if (count >= needed || (count > 0 && elapsed >= 500)) {
            chosen = new ServerAddress[count];
            System.arraycopy(results, 0, chosen, 0, count);
            lock.notify();
          }
        }
        new StringBuilder("Socket connected to ").append(this.address.name).append(" ").append(inetSocketAddress.toString()).append(" in ").append(elapsed).append("ms");
        Log2.info();
      } catch (IOException e) {
        // A failure is left out of chosen. Once every address has reported, the probe ends with
        // those that connected, possibly none.
        synchronized (lock) {
          // Once successes plus failures cover every address, the probe ends with whatever
          // connected; if all failed, chosen is an empty array rather than null, so the caller
          // still wakes.
          if (count + ++failed >= results.length) {
            chosen = new ServerAddress[count];
            System.arraycopy(results, 0, chosen, 0, count);
            lock.notify();
          }
        }
        new StringBuilder("Socket connected to ").append(this.address.name).append(" ").append(inetSocketAddress.toString()).append(" failed.");
        Log2.debugDetail();
      } finally {
        try {
          socket.close();
        } catch (IOException ignore) {
        }
      }
    }
  }

  final class ProbeTimer extends Thread {
    private ProbeTimer() {
    }

    @Override
    final public void run() {
      try {
        Thread.sleep(500L);
      } catch (InterruptedException ignore) {
      }
      synchronized (lock) {
        // With no success yet the timer does nothing and the caller keeps waiting on the connect
        // threads.
        if (count > 0) {
          chosen = new ServerAddress[count];
          System.arraycopy(results, 0, chosen, 0, count);
          lock.notify();
        }
      }
    }
  }
}
