/*
 * Process-wide DNS record cache: records live in a concurrent map keyed by host, beside a set of
 * hosts excluded from resolution. saveRecord writes the map first and then mirrors the record into
 * DnsStore when persistence is enabled. The constructor also starts a background handler thread
 * for database work. All state is static and is set up by the single eager instance.
 */
package com.selrenix.client;

import android.os.Handler;
import android.os.HandlerThread;

import com.selrenix.sdk.core.client.store.DnsIpEntity;
import com.selrenix.sdk.core.client.store.DnsRecordEntity;
import com.selrenix.sdk.core.client.store.DnsStore;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListSet;

final class DnsCache {
    /**
     * Built during class initialization; recordCache and disabledHosts have no initializers, so
     * the values the constructor assigns survive, and adding initializers to them would overwrite
     * those values.
     */
    private static DnsCache instance = new DnsCache();

    static ConcurrentMap recordCache;

    static Handler dbHandler;

    private static ConcurrentSkipListSet disabledHosts;

    static DnsCache getInstance() {
        return instance;
    }

    static ArrayList getCachedHosts() {
        return new ArrayList(recordCache.keySet());
    }

    static int cacheSize() {
        return instance.recordCache.size();
    }

    static boolean isDisabled(String host) {
        return disabledHosts.contains(host);
    }

    static void disableHost(String host) {
        disabledHosts.add(host);
    }

    static void enableHost(String host) {
        disabledHosts.remove(host);
    }

    static void clear() {
        recordCache.clear();
        disabledHosts.clear();
    }

    static void saveRecord(String host, DnsRecord record) {
        recordCache.put(host, record);
        if (!DnsStore.isEnabled())
            return;

        DnsRecordEntity recordEntity = new DnsRecordEntity();
        recordEntity.host = record.host;
        recordEntity.updatedAt = String.valueOf(record.queryTime);
        recordEntity.ownerKey = DnsStore.currentKey();

        if (record.ips != null && record.ips.length > 0) {
            recordEntity.ips = new ArrayList<DnsIpEntity>();
            for (String ip : record.ips) {
                DnsIpEntity ipEntity = new DnsIpEntity();
                ipEntity.ip = ip;
                ipEntity.ttl = String.valueOf(record.ttl);
                recordEntity.ips.add(ipEntity);
            }
        }

        // A record without addresses deletes its stored entity instead of saving an empty one;
        // each stored address carries the record's single ttl.
        if (recordEntity.ips == null || recordEntity.ips.size() <= 0) {
            DnsStore.remove(recordEntity);
        } else {
            DnsStore.save(recordEntity);
        }
    }

    static DnsRecord getRecord(String host) {
        return (DnsRecord) recordCache.get(host);
    }

    private DnsCache() {
        recordCache = new ConcurrentHashMap<String, DnsRecord>();
        disabledHosts = new ConcurrentSkipListSet<String>();
        HandlerThread thread = new HandlerThread("DBUpdater");
        thread.start();
        dbHandler = new Handler(thread.getLooper());
    }
}
