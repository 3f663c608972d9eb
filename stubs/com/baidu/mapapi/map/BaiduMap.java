/*
 * Zoom, centre, location data, markers and bubble are only stored and nothing is drawn, so
 * snapshot copies the plain view, not map tiles, and the loaded callback is posted at once, unlike
 * the Baidu SDK.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map controller (com.baidu.mapapi.map.BaiduMap) of a MapView.
 * It keeps the state the app sets (zoom, centre, my-location point, overlays, bubble); the map
 * counts as loaded at once, and snapshot hands back a bitmap of the view, both on the main thread.
 */
public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float maxZoom = 21, minZoom = 3, zoom = 12;
    private LatLng center;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
    private InfoWindow infoWindow;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.zoom != null) {
            zoom = Math.max(minZoom, Math.min(maxZoom, update.zoom));
        }
        if (update.target != null) {
            center = update.target;
        }
    }

    /**
     * Applies the change at once, with no animation, unlike the Baidu SDK.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        if (myLocationEnabled) {
            myLocationData = data;
        }
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void addOverlay(MarkerOptions options) {
        overlays.add(options);
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int width = view.getWidth();
                int height = view.getHeight();
                if (width <= 0 || height <= 0) {
                    DisplayMetrics dm = view.getResources().getDisplayMetrics();
                    width = dm.widthPixels;
                    height = dm.heightPixels;
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        clear();
    }
}
