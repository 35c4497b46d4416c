package cn.com.ralvilix.net;

/**
 * Probes the handler's addresses one after another on this thread; each result reaches the
 * handler's listener as the ProbeRunnable posts it.
 */
public final class ProbeThread extends Thread {
  private final ProbeHandler handler;

  public ProbeThread(ProbeHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void run() {
    for (int i = 0; i < handler.addresses.length; i++) {
      handler.new ProbeRunnable(i).run();
    }
  }
}
