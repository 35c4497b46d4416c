/*
 * Singleton entry point that resolves host names to IP addresses from DnsCache. getInstance sets
 * up monitoring, logging, storage, threading, the app id and ServerManager once. getIpByHost
 * answers only from the cache and, for missing or expired hosts, queues a HostResolveTask on a
 * three-thread pool, or goes through QuoteSpec on the main thread. preResolve queues the same
 * tasks up front, and the static enabled flag gates both.
 */
package com.selrenix.client;

import android.content.Context;

import com.selrenix.sdk.core.client.store.DnsStore;
import com.selrenix.sdk.core.monitor.AmsMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDnsManager implements HttpDnsService {
    static HttpDnsManager instance = null;

    /**
     * Static, so switching it off affects every caller of getIpByHost and preResolve.
     */
    private static boolean enabled = true;

    static synchronized void setEnabled(boolean enableValue) {
        enabled = enableValue;
        if (!enabled) {
            HttpDnsLog.warn("httpdns service disabled");
        }
    }

    private static ExecutorService executor = Executors.newFixedThreadPool(3, new DnsThreadFactory());
    private static DnsCache dnsCache = DnsCache.getInstance();

    /**
     * Per instance, unlike the static enabled flag, and only ever set to true.
     */
    private boolean cacheDisabled = false;
    private static Handle degradeChecker = null;

    @Override
    public final void disableCache() {
        cacheDisabled = true;
    }

    @Override
    public final void disableLogs() {
        LogConfig.logsDisabled = true;
    }

    @Override
    public final void setDegradeChecker(Handle handle) {
        degradeChecker = handle;
    }

    @Override
    public final void preResolve(ArrayList hosts) {
        if (!enabled) {
            HttpDnsLog.warn("HttpDns service turned off");
            return;
        }

        // Hosts in DnsCache's disabled set are skipped; every other entry gets its own task,
        // duplicates included.
        for (int i = 0; i < hosts.size(); i++) {
            String host = (String) hosts.get(i);
            if (!DnsCache.isDisabled(host)) {
                executor.submit(new HostResolveTask(host, ResolveType.DEFAULT));
            }
        }
    }

    private HttpDnsManager() {
    }

    /**
     * Gets instance.
     *
     * @param context the context
     * @param acc_id  the acc_id
     * @return the instance
     */
    public static HttpDnsService getInstance(Context context, String acc_id) {
        if (instance == null) {
            synchronized (HttpDnsManager.class) {
                if (instance == null) {
                    // Storage is opened before it is prepared; later calls return the existing
                    // instance and ignore their context and acc_id arguments.
                    Map<String, Object> attrs = new HashMap<>();
                    attrs.put(AmsMonitor.ExtInfoKey.AMS_EXTINFO_KEY_VERSION.toString(), "1.1.3");
                    AmsMonitor.register(context, AmsMonitor.SdkType.AMS_HTTPDNS, attrs);
                    LogConfig.setContext(context);
                    HostResolveTask.setContext(context);
                    DnsStore.open(context);
                    DnsStore.prepare(context);
                    ThreadUtil.init(context);
                    HttpDnsConfig.setAppId(acc_id);
                    ServerManager.getInstance().init(context);
                    instance = new HttpDnsManager();
                }
            }
        }
        return instance;
    }

    @Override
    public final String getIpByHost(String host) {
        String[] ipSet = HttpDnsConfig.emptyIps;

        if (!enabled) {
            HttpDnsLog.warn("HttpDns service turned off");
            return null;
        }

        if (!Tracker.isNotEmpty(host)) {
            return null;
        }

        // An IP literal is returned as given, bypassing the cache and the degrade checker.
        if (Tracker.isIp(host)) {
            String[] singleArr = {host};
            ipSet = singleArr;
        } else if (degradeChecker == null || !degradeChecker.shouldDegradeHttpDNS(host)) {
            DnsRecord record = DnsCache.getRecord(host);
            boolean hasExpired = false;

            if (record != null) {
                // a record is valid for ttl seconds after its query time
                hasExpired = record.queryTime + record.ttl < System.currentTimeMillis() / 1000L;
            }

            // With queryTime 1000 and ttl 60, the record expires once the current second exceeds
            // 1060; a refresh is then queued, but this call still answers from what the cache
            // holds now.
            if (record == null || hasExpired) {
                if (!DnsCache.isDisabled(host)) {
                    // On the main thread the refresh goes through QuoteSpec instead of the pool.
                    if (ThreadUtil.isMainThread()) {
                        QuoteSpec.getInstance().refreshHost(host);
                    } else {
                        HttpDnsLog.debug("refresh host async: " + host);
                        HostResolveTask task = new HostResolveTask(host, ResolveType.DEFAULT);
                        executor.submit(task);
                    }
                }
            }

            // A missing record gives null; an expired one also gives null unless cacheDisabled is
            // set, in which case its stale addresses are still returned.
            if (record == null) {
                ipSet = HttpDnsConfig.emptyIps;
            } else if (cacheDisabled) {
                ipSet = record.ips;
            } else if (hasExpired) {
                ipSet = HttpDnsConfig.emptyIps;
            } else {
                ipSet = record.ips;
            }
        }


        // Only the first address is returned; an empty array yields null.
        if (ipSet.length > 0) {
            return ipSet[0];
        } else {
            return null;
        }


    }
}
