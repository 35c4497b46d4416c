package cn.com.ralvilix.net;

public final class ProbeHandler$1 extends Thread {
  final ProbeHandler handler;

  public ProbeHandler$1(ProbeHandler handler) {
    this.handler = handler;
  }

  @Override
  final public void run() {
    // Probes one address after another on this thread, each waiting up to 5000 ms.
    for (int i = 0; i < this.handler.addresses.length; i++) {
      this.handler.new ProbeRunnable(i).run();
    }
  }
}
