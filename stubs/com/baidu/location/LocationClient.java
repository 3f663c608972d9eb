package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location client (com.baidu.location.LocationClient).
 * There is no positioning device here: the point comes from the system property "amen.location"
 * ("lat,lng", default "39.9042,116.4074"), read at each fix. start() delivers a fix on the main
 * thread at once and then every scan span (when it is 1000 ms or more) until stop().
 */
public class LocationClient {

    static final String DEFAULT_LOCATION = "39.9042,116.4074";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** The point set in "amen.location"; the default point when it is missing or malformed. */
    static BDLocation currentLocation() {
        String value = System.getProperty("amen.location", DEFAULT_LOCATION);
        String[] parts = value.split(",");
        try {
            return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            String[] d = DEFAULT_LOCATION.split(",");
            return new BDLocation(Double.parseDouble(d[0]), Double.parseDouble(d[1]));
        }
    }

    /** The last fix the device knows: here the point of the setting, known at once. */
    public BDLocation getLastKnownLocation() {
        return currentLocation();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(fix);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }
}
