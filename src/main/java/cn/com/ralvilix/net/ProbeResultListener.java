package cn.com.ralvilix.net;

/**
 * Receives the index of a probed address and its connect time in milliseconds.
 */
public interface ProbeResultListener {
  void onProbeResult(int index, int elapse);
}
