// Stand-in for the Baidu map SDK's cloud search (com.baidu.mapapi.cloud.CloudManager). The map
// service's stored table of places is not reachable here: this one searches geotable.tsv beside it
// (title, address, city, latitude, longitude), by city (localSearch) or by distance from a point
// (nearbySearch, nearest first), and hands the result to the listener on the main thread. Without
// a connected network (read through SDKInitializer's context) a search fails with NETWORK_ERROR.
package com.baidu.mapapi.cloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Every search re-reads the tab-separated file from a path relative to the working directory. A
 * missing or unreadable file throws IllegalStateException from the search call itself, with no
 * listener callback. Searching before init returns false and posts nothing.
 */
public class CloudManager {
    public static final int NETWORK_ERROR = 2;
    private static final CloudManager INSTANCE = new CloudManager();
    private static final Path TABLE = Paths.get("stubs", "com", "baidu", "mapapi", "cloud", "geotable.tsv");
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CloudListener listener;

    public static CloudManager getInstance() {
        return INSTANCE;
    }

    public void init(CloudListener listener) {
        this.listener = listener;
    }

    public boolean localSearch(LocalSearchInfo info) {
        List<CloudPoiInfo> found = new ArrayList<>();
        for (CloudPoiInfo poi : table()) {
            if (poi.city.equals(info.region)) {
                found.add(poi);
            }
        }
        return deliver(found);
    }

    public boolean nearbySearch(NearbySearchInfo info) {
        String[] point = info.location.split(",");
        double lng = Double.parseDouble(point[0]);
        double lat = Double.parseDouble(point[1]);
        List<CloudPoiInfo> found = new ArrayList<>();
        for (CloudPoiInfo poi : table()) {
            poi.distance = (int) Math.round(distance(lat, lng, poi.latitude, poi.longitude));
            if (poi.distance <= info.radius) {
                found.add(poi);
            }
        }
        found.sort(Comparator.comparingInt(p -> p.distance));
        return deliver(found);
    }

    private boolean deliver(List<CloudPoiInfo> found) {
        final CloudListener target = listener;
        if (target == null) {
            return false;
        }
        final CloudSearchResult result = new CloudSearchResult();
        final int status = connected() ? 0 : NETWORK_ERROR;
        if (status == 0) {
            result.poiList = found;
        }
        handler.post(() -> target.onGetSearchResult(result, status));
        return true;
    }

    private static boolean connected() {
        Context context = SDKInitializer.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Metres along the earth's surface between two points. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<CloudPoiInfo> table() {
        List<CloudPoiInfo> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(TABLE, StandardCharsets.UTF_8)) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                CloudPoiInfo poi = new CloudPoiInfo();
                poi.title = f[0];
                poi.address = f[1];
                poi.city = f[2];
                poi.latitude = Double.parseDouble(f[3]);
                poi.longitude = Double.parseDouble(f[4]);
                rows.add(poi);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cloud table " + TABLE, e);
        }
        return rows;
    }
}
