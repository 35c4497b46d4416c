/*
 * Extends BaseNetSource with a host cache keyed by "index_name" and mirrored in PrefStore, so
 * address order survives restarts. For groups whose name contains WIFI, the first getHosts call
 * probes the addresses, moves the responders to the front and stores the result as fixed order, so
 * later calls skip probing. It also keeps the session key bytes in PrefStore and accumulates flux
 * counts per session name, writing them out in batches.
 */
package cn.com.ralvilix.net;

import androidx.collection.ArrayMap;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.MarketInfoProvider;

import com.talvirex.net.HostGroup;
import com.talvirex.net.ServerAddress;
import com.talvirex.net.ServiceGroup;
import com.talvirex.net.android.EnoAndroidEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

final public class CachedNetSource extends BaseNetSource {
  public static CachedNetSource instance;

  /**
   * In-memory view of the stored lists; entries load on first lookup and are replaced, never
   * removed.
   */
  private final Map<String, CacheEntry> cache = new ArrayMap<>();
  /**
   * storedFlux is the total already written for sessionName; pendingFlux is what has been added
   * since and not yet written.
   */
  private long storedFlux;
  private String sessionName;
  private int pendingFlux;

  public CachedNetSource(MarketInfoProvider addressSource) {
    super(addressSource);
  }

  @Override
  final public ServerAddress[] getHosts(int index, String name) {
    CacheEntry entry = lookupEntry(name, index);
    // Blocks the calling thread while the probe runs. Example: entry [A, B, C] where only C
    // answers in time gives [C, A, B], stored with a leading "=".
    if (!entry.fixedOrder && name.contains("WIFI")) {

      AddressProber prober = new AddressProber();
      ServerAddress[] resorted = prober.probeAddresses(entry.addresses);
      ArrayList<ServerAddress> addresses = new ArrayList<>(Arrays.asList(resorted));
      // Addresses that lost the race keep their original order behind the winners, so no host is
      // dropped.
      for (ServerAddress svr : entry.addresses) {
        if (!addresses.contains(svr))
          addresses.add(svr);
      }
      resorted = addresses.toArray(new ServerAddress[0]);
      storeEntry(name, index, new CacheEntry(true, resorted));
      return resorted;

    } else
      return entry.addresses;
  }

  @Override
  final public byte[] getKey() {
    return PrefStore.getBytes(PrefKey.SESSION_KEY);
  }

  @Override
  final public void setKey(byte[] state) {
    PrefStore.putBytes(PrefKey.SESSION_KEY, state);
  }

  final private static long readStoredFlux(String name) {
    PrefKey.FieldKey key = PrefKey.FLUX_PREFIX.childFieldKey(name);
    String value = PrefStore.getString(key);
    long stored = 0;
    // A missing, empty or unparsable stored value counts as 0.
    if (value != null && value.length() != 0) {
      try {
        stored = Long.parseLong(value);
      } catch (Exception ignore) {
      }
    }
    return stored;
  }

  @Override
  final public void storeSession(String name, int flux) {
    // A null name accumulates under the key SUMFLUX.
    if (name == null)
      name = "SUMFLUX";

    // flush to disk if session-name changes
    if (sessionName != null && !sessionName.equals(name)) {
      PrefKey.FieldKey key = PrefKey.FLUX_PREFIX.childFieldKey(sessionName);
      // The old session's total includes its pending part, so nothing accumulated is lost when the
      // name changes.
      String value = String.valueOf(storedFlux + pendingFlux);
      PrefStore.putString(key, value);
      sessionName = null;
    }

    if (sessionName == null) {
      // first-time accumulation, reset internal flux counter
      sessionName = name;
      // The first amount of a new session is only pending; it is written at the next threshold or
      // name change.
      storedFlux = readStoredFlux(name);
      pendingFlux = flux;
    } else {
      // flush to disk once the accumulated flux exceeds the threshold
      pendingFlux += flux;
      // Writes happen only past 256000 pending. Example: pending 250000 plus 10000 gives 260000,
      // which is added to storedFlux and written, and pending restarts at 0.
      if (pendingFlux > 256000) {
        storedFlux += pendingFlux;
        pendingFlux = 0;
        PrefKey.FieldKey key = PrefKey.FLUX_PREFIX.childFieldKey(name);
        String value = String.valueOf(storedFlux);
        PrefStore.putString(key, value);
      }
    }
  }

  private CacheEntry lookupEntry(String name, int index) {
    String entryKey = index + "_" + name;

    CacheEntry entry = cache.get(entryKey);
    if (entry == null) {
      boolean fixedOrder = false;
      ServerAddress[] addresses = null;

      PrefKey.FieldKey key = PrefKey.SV_PREFIX.childFieldKey(entryKey);
      String arg = PrefStore.getString(key);

      if (arg != null && arg.length() > 0) {
        addresses = parseAddresses(arg);
        // A stored list beginning with "=" was saved as fixed order and is not probed again.
        fixedOrder = arg.startsWith("=");
      }
      // If the preference is missing or yields no addresses, the provider's text for this index is
      // used; that fallback is not written back.
      if (addresses == null || addresses.length == 0) {
        String raw = addressSource.getMarketNameAt(index);
        addresses = parseAddresses(raw);
      }
      entry = new CacheEntry(fixedOrder, addresses);
      cache.put(entryKey, entry);
    }
    return entry;
  }

  private void storeEntry(String name, int index, CacheEntry entry) {
    String entryKey = index + "_" + name;

    // item will replace the entry even if equivalent one already exists
    cache.put(entryKey, entry);

    // Writes the same name:host:port,... form that parseAddresses reads, with "=" first for fixed
    // order.
    StringBuilder b = new StringBuilder();
    if (entry.fixedOrder)
      b.append("=");
    for (ServerAddress addr : entry.addresses) {
      b.append(addr.name);
      b.append(":");
      b.append(addr.host);
      b.append(":");
      b.append(addr.port);
      b.append(",");
    }
    // remove last comma
    b.deleteCharAt(b.length() - 1);

    PrefKey.FieldKey key = PrefKey.SV_PREFIX.childFieldKey(entryKey);
    PrefStore.putString(key, b.toString());
  }

  public final ServerAddress[] getAddresses(String name, int index) {
    return lookupEntry(name, index).addresses;
  }

  public final void applyAddressList(int index, String raw) {
    ServiceGroup group = EnoAndroidEnv.getActiveLink();
    if (group == null) {
      return;
    }

    ServerAddress[] servers = parseAddresses(raw);
    if (servers.length == 0) {
      return;
    }

    String groupName = group.fullName;
    ServerAddress[] currentHosts = getAddresses(groupName, index);

    boolean sameGroups;
    // Order is ignored: equal length and every new address found in the current list count as the
    // same group, so a reordering alone stores nothing.
    if (servers.length != currentHosts.length) {
      sameGroups = false;
    } else {
      sameGroups = true;
      for (ServerAddress server : servers) {
        boolean sameItem = false;
        for (ServerAddress currentHost : currentHosts) {
          if (currentHost.equals(server)) {
            sameItem = true;
            break;
          }
        }
        if (!sameItem) {
          sameGroups = false;
          break;
        }
      }
    }

    if (!sameGroups) {
      // update address-list if not identical
      storeEntry(groupName, index, new CacheEntry(false, servers));
      group.remove(index);
    }
  }

  public final void storeAddresses(ServiceGroup group, int index, ServerAddress[] addresses) {
    // Saved as fixed order, so getHosts returns this list as given without probing.
    CacheEntry entry = new CacheEntry(true, addresses);
    storeEntry(group.fullName, index, entry);
    group.remove(index);
  }

  final static class CacheEntry {
    boolean fixedOrder;
    ServerAddress[] addresses;

    public CacheEntry(boolean fixedOrder, ServerAddress[] addresses) {
      this.fixedOrder = fixedOrder;
      this.addresses = addresses;
    }
  }

  public static void moveAddressToFront(ServiceGroup group, int index, ServerAddress address) {
    HostGroup hg = group.getOrCreate(index);
    ArrayList<ServerAddress> addresses = new ArrayList<>(Arrays.asList(hg.getHosts()));
    // The host count stays the same: a known address moves to the front, while a new one is
    // inserted first and the last host is dropped, e.g. [A, B, C] with D gives [D, A, B].
    if (addresses.contains(address)) {
      addresses.remove(address);
      addresses.add(0, address);
    } else {
      addresses.add(0, address);
      addresses.remove(addresses.size() - 1);
    }
    hg.setHosts(addresses.toArray(new ServerAddress[addresses.size()]));
  }
}
