// Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView). The SDK's map renderer
// is not rebuilt: this plain view keeps the map's state (normal or satellite, traffic layer, zoom
// level, centre) and draws no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private boolean satellite;
    private boolean traffic;
    private int zoom = 12;
    private double centerLatitude;
    private double centerLongitude;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
    }

    public void setBuiltInZoomControls(boolean show) {
    }

    public void setSatellite(boolean on) {
        satellite = on;
    }

    public boolean isSatellite() {
        return satellite;
    }

    public void setTraffic(boolean on) {
        traffic = on;
    }

    public boolean isTraffic() {
        return traffic;
    }

    public void setZoom(int level) {
        zoom = level;
    }

    public int getZoom() {
        return zoom;
    }

    public void setCenter(double latitude, double longitude) {
        centerLatitude = latitude;
        centerLongitude = longitude;
    }

    public double getCenterLatitude() {
        return centerLatitude;
    }

    public double getCenterLongitude() {
        return centerLongitude;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void destroy() {
    }
}
