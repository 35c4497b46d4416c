/*
 * Runnable that syncs persisted DNS records into memory: it scans every stored record once,
 * removes week-old ones from the store and puts the rest owned by the current key into
 * DnsCache.recordCache by host.
 */
package com.selrenix.client;

import com.selrenix.sdk.core.client.store.DnsRecordEntity;
import com.selrenix.sdk.core.client.store.DnsStore;
import com.selrenix.sdk.core.client.store.TimeUtil;

import java.util.List;

final class DbUpdateTask implements Runnable {
    final DnsCache cache;

    DbUpdateTask(DnsCache cache) {
        this.cache = cache;
    }

    @Override
    public final void run() {
        List<DnsRecordEntity> allRecords = DnsStore.loadAll();
        String currentKey = DnsStore.currentKey();

        // drop stored records older than a week, load the current key's records into memory
        for (DnsRecordEntity recordEntity : allRecords) {
            long updateAt = TimeUtil.parseTime(recordEntity.updatedAt);

            // Timestamps are in seconds: 7*24*3600 = 604800, so a record updated 604801 seconds
            // ago is removed.
            if (System.currentTimeMillis() / 1000 - updateAt > (7L * 24 * 3600)) {
                DnsStore.remove(recordEntity);
            } else if (currentKey.equals(recordEntity.ownerKey)) {
                // Stamped with the current second before wrapping; records owned by another key
                // stay in the store untouched and never reach memory.
                recordEntity.updatedAt = String.valueOf(System.currentTimeMillis() / 1000);
                DnsCache.recordCache.put(recordEntity.host, new DnsRecord(recordEntity));
            }
        }
    }
}
