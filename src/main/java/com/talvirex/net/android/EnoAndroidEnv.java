/*
 * Holds process-wide networking state for Android. init reads a public key resource, creates the
 * single session instance with an Encryptor, and registers a connectivity receiver; every static
 * accessor depends on that having run first. getConnectionById maps a group id to a service id,
 * shares one SocketConnection per service id, and caches one adapter per group id. Service groups
 * are cached by the active network's type and extra info. The session is also an Espresso
 * IdlingResource whose shared idle flag is true only when every cached connection reports idle,
 * and losing connectivity closes all cached connections.
 */
package com.talvirex.net.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.SparseArray;

import androidx.annotation.Keep;
import androidx.test.espresso.IdlingResource;

import cn.com.ralvilix.net.R;

import com.talvirex.crypto.Encryptor;
import com.talvirex.net.BaseSession;
import com.talvirex.net.NetConnection;
import com.talvirex.net.NetEnvironment;
import com.talvirex.net.SecureSender;
import com.talvirex.net.Service2;
import com.talvirex.net.ServiceGroup;
import com.talvirex.net.SocketConnection;
import com.talvirex.table.log.Tracer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class EnoAndroidEnv extends BaseSession implements IdlingResource {
    private static EnoAndroidEnv instance;
    private static Context context;
    private static ConnectivityManager connectivityManager;

    /**
     * Adapters keyed by group id; a negative id selects the secure sender.
     */
    private static final SparseArray<NoDataConvAdapter> connectionsById = new SparseArray<>();
    /**
     * One connection per service id, shared by all group ids that map to it.
     */
    private static final SparseArray<NetConnection> transportsByFd = new SparseArray<>();
    /**
     * Service groups keyed as "type_name".
     */
    private static final Map<String, ServiceGroup> map = new HashMap<>();

    /**
     * Static so the receiver and status callbacks share one flag; it starts idle.
     */
    private static final AtomicBoolean idle = new AtomicBoolean(true);

    private volatile IdlingResource.ResourceCallback idleCallback;

    @Keep
    public static IdlingResource getIdlingResource() {
        return instance;
    }

    public static void init(Context ctx, NetEnvironment environment) throws IOException {
        // At most 256 bytes are read in one call; len is the count actually read (-1 for an empty
        // stream) and is passed to the Encryptor with the buffer.
        InputStream stream = ctx.getResources().openRawResource(R.raw.pubkey);
        byte[] pubkey = new byte[256];
        int len = stream.read(pubkey);
        stream.close();

        instance = new EnoAndroidEnv(new Encryptor(pubkey, len), environment);
        context = ctx;
        connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registered once per init call, so calling init again adds another receiver.
        ctx.registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void setErrorListener(ErrorListener listener) {
        ResponseHandler.setErrorListener(listener);
    }

    /**
     * Locks connectionsById and then transportsByFd; other code only takes transportsByFd, so this
     * nesting order avoids deadlock.
     */
    public static NoDataConvAdapter getConnectionById(int gid) {
        NetConnection connection;
        int serviceId = instance.transport.getServiceId(gid);
        synchronized (connectionsById) {
            NoDataConvAdapter adapter = connectionsById.get(gid);
            if (adapter == null) {
                synchronized (transportsByFd) {
                    connection = transportsByFd.get(serviceId);
                    if (connection == null) {
                        connection = new SocketConnection(serviceId, instance);
                        transportsByFd.put(serviceId, connection);
                    }
                }

                // A negative gid builds a SecureSender with the positive id, e.g. -5 becomes 5; a
                // gid of zero or more uses the plain sender with gid unchanged.
                adapter = gid < 0 ? new NoDataConvAdapter(new SecureSender(-gid, connection)) : new NoDataConvAdapter(new com.talvirex.net.RequestSender(gid, connection));
                connectionsById.put(gid, adapter);
            }

            return adapter;
        }
    }

    private EnoAndroidEnv(Encryptor encryptor, NetEnvironment environment) {
        super(encryptor, environment);
    }

    /**
     * The key joins type and name with an underscore, so "WIFI" and "home" give "WIFI_home".
     */
    private static ServiceGroup getOrCreateLink(String type, String name) {
        String key = type + '_' + name;
        synchronized (map) {
            ServiceGroup link = map.get(key);
            if (link == null) {
                link = new ServiceGroup(type, name, instance.transport);
                map.put(key, link);
            }

            return link;
        }
    }

    /**
     * Unlike getGroup, this returns a group even when the active network is not connected.
     */
    public static ServiceGroup getActiveLink() {

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {

            return null;
        }

        return getOrCreateLink(networkInfo.getTypeName(), networkInfo.getExtraInfo());
    }

    @Override
    public final String getName() {
        return "EnoAndroidEnv";
    }

    @Override
    public final boolean isIdleNow() {
        return idle.get();
    }

    @Override
    public final void registerIdleTransitionCallback(IdlingResource.ResourceCallback callback) {
        idleCallback = callback;
    }

    @Override
    public final long uptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    @Override
    public final Service2 createService(NetConnection conn) {
        return new HeartbeatScheduler(context, conn);
    }

    /**
     * Returns null when there is no active network or it is not connected.
     */
    @Override
    public final ServiceGroup getGroup() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return null;
        }
        return getOrCreateLink(networkInfo.getTypeName(), networkInfo.getExtraInfo());
    }

    /**
     * An idle report checks every cached connection; a busy report leaves allIdle false without
     * looping.
     */
    @Override
    public final void onStatusChange(int serviceId, boolean idle) {
        // idle overall only when every transport reports idle
        boolean allIdle = false;
        if (idle) {
            synchronized (transportsByFd) {
                allIdle = true;
                for (int i = 0; i < transportsByFd.size(); i++) {
                    if (!transportsByFd.valueAt(i).idle) {
                        allIdle = false;
                        break;
                    }
                }
            }
        }
        // getAndSet returns the previous value, so the trace runs only when the flag changes.
        if (EnoAndroidEnv.idle.getAndSet(allIdle) != allIdle) {
            "EnoNet".concat(String.valueOf(serviceId));
            new StringBuilder("EnoAndroidEnv ").append(idle ? "idle" : "busy");
            Tracer.trace();
        }
        // The callback fires on every all-idle report, even if the flag was already idle.
        if (allIdle && idleCallback != null) {
            IdlingResource.ResourceCallback cb = idleCallback;
            cb.onTransitionToIdle();
        }
    }

    static final class NetworkChangeReceiver extends BroadcastReceiver {
        private boolean connected;

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The previous state is kept so that only a connected-to-disconnected transition
            // closes connections; the field starts false, so the first broadcast never closes
            // anything.
            boolean connected = this.connected;
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            this.connected = networkInfo != null && networkInfo.isConnected();
            if (connected && !this.connected) {
                synchronized (transportsByFd) {
                    for (int i = 0; i < transportsByFd.size(); i++) {
                        transportsByFd.valueAt(i).closeConnection();
                    }
                }
            }
        }
    }
}
