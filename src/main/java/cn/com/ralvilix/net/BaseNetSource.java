/*
 * Implements NetEnvironment with host lists read as text from a MarketInfoProvider and parsed into
 * ServerAddress arrays. It also holds the opcode-to-service and service-to-mode tables and builds
 * a session token from NoticeConfig values. Session flux and key storage do nothing here;
 * CachedNetSource overrides them along with getHosts.
 */
package cn.com.ralvilix.net;

import cn.com.ralvilix.model.MarketInfoProvider;
import cn.com.ralvilix.model.notice.NoticeConfig;

import com.talvirex.net.NetEnvironment;
import com.talvirex.net.ServerAddress;
import com.talvirex.table.CodecUtils;

public class BaseNetSource implements NetEnvironment {
  protected final MarketInfoProvider addressSource;

  public BaseNetSource(MarketInfoProvider addressSource) {
    this.addressSource = addressSource;
  }

  /**
   * Expects comma-separated name:host:port entries with an optional leading "=", which is dropped
   * here and read by callers. Entries with fewer than three parts or a non-numeric port are
   * skipped, e.g. "a:h1:80,b:h2:x" yields only a; a literal port of -1 is skipped too, since it
   * equals the sentinel. raw must not be null.
   */
  protected static ServerAddress[] parseAddresses(String raw) {
    if (raw.startsWith("="))
      raw = raw.substring(1);
    String[] addrs = CodecUtils.split(raw, ",");
    ServerAddress[] out = new ServerAddress[addrs.length];
    int count = 0;
    for (int i = 0; i < addrs.length; i++) {
      String[] array = CodecUtils.split(addrs[i], ":");
      if (array.length >= 3) {
        int port = -1;
        try {
          port = Integer.parseInt(array[2]);
        } catch (NumberFormatException ignore) {
        }
        if (port != -1) {
          out[count++] = ServerAddress.obtain(array[0], array[1], port);
        }
      }
    }
    // A shorter copy is made only when some entries were skipped.
    if (count == out.length)
      return out;
    ServerAddress[] trimmed = new ServerAddress[count];
    System.arraycopy(out, 0, trimmed, 0, trimmed.length);
    return trimmed;
  }

  @Override
  public final String getSessionToken() {
    return "tc_mfuncno=1500&tc_sfuncno=100&soft_name=" +
        NoticeConfig.DEFAULT_VALUE +
        "&soft_version=" +
        NoticeConfig.noticeTitle;
  }

  @Override
  public ServerAddress[] getHosts(int index, String name) {
    // The base lookup ignores name and uses only the index.
    String nameAt = addressSource.getMarketNameAt(index);
    return parseAddresses(nameAt);
  }

  @Override
  public final int getServiceId(int opcode) {
    switch (opcode) {
      case 305:
        return 2;
      case -803:
      case -802:
      case -801:
      case -800:
      case 800:
      case 801:
      case 802:
      case 803:
        return 1;
      default:
        return 0;
    }
  }

  @Override
  public final int getMode(int sid) {
    if (sid == 1)
      return 800;
    return 400;
  }

  @Override
  public void storeSession(String name, int flux) {
  }

  @Override
  public void setKey(byte[] state) {
  }

  @Override
  public byte[] getKey() {
    return null;
  }
}
