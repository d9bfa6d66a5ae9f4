/* Stand-in for the Baidu location SDK (com.baidu.location), not on any registry: only the members this app calls. Fixes come from the platform android.location.LocationManager. */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Requests updates from the platform providers (GPS when setOpenGps(true), and network) and
 * hands each fix to the registered listeners on the main thread. A GPS fix is preferred: network
 * fixes are skipped while a recent GPS fix exists. When no fix arrives within the timeout (or no
 * provider is usable, or permission is missing) the listeners get a TypeCriteriaException result
 * with coordinates 0. With a scan span below 1000 ms one fix is delivered per start() or
 * requestLocation(); otherwise fixes keep coming until stop().
 */
public class LocationClient {
    private static final int DEFAULT_TIMEOUT_MS = 10000;
    private static final long RECENT_LAST_KNOWN_MS = 30000;

    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private Handler handler;
    private boolean started;
    private boolean updating;
    private long lastGpsFixElapsed = -1;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!started || !updating) {
                return;
            }
            dispatch(BDLocation.error(BDLocation.TypeCriteriaException));
            if (isSingleShot()) {
                stopUpdates();
            } else if (started && updating) {
                scheduleTimeout();
            }
        }
    };

    public LocationClient(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        if (option == null) {
            return;
        }
        this.option = option;
        if (started && updating) {
            stopUpdates();
            beginUpdates();
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        beginUpdates();
    }

    public void stop() {
        started = false;
        stopUpdates();
    }

    /** Asks for a fresh fix; does nothing unless started. */
    public void requestLocation() {
        if (started && !updating) {
            beginUpdates();
        }
    }

    private Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private boolean isSingleShot() {
        return option.scanSpan < 1000;
    }

    private void beginUpdates() {
        updating = true;
        List<String> providers = new ArrayList<>();
        if (locationManager != null) {
            List<String> all = locationManager.getAllProviders();
            if (option.openGps && all.contains(LocationManager.GPS_PROVIDER)) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            if (all.contains(LocationManager.NETWORK_PROVIDER)) {
                providers.add(LocationManager.NETWORK_PROVIDER);
            }
        }
        if (providers.isEmpty()) {
            failNow();
            return;
        }
        long minTime = isSingleShot() ? 0 : option.scanSpan;
        boolean anyEnabled = false;
        Location lastKnown = null;
        try {
            for (String provider : providers) {
                // A disabled provider is registered too: it starts delivering once switched on.
                locationManager.requestLocationUpdates(provider, minTime, 0f, platformListener, Looper.getMainLooper());
                anyEnabled |= locationManager.isProviderEnabled(provider);
                Location candidate = locationManager.getLastKnownLocation(provider);
                if (candidate != null && (lastKnown == null || candidate.getElapsedRealtimeNanos() > lastKnown.getElapsedRealtimeNanos())) {
                    lastKnown = candidate;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            stopUpdates();
            failNow();
            return;
        }
        if (!anyEnabled) {
            // Location is switched off: report at once, then (periodic mode) again every timeout.
            postError();
            if (isSingleShot()) {
                stopUpdates();
            } else {
                scheduleTimeout();
            }
            return;
        }
        scheduleTimeout();
        if (lastKnown != null) {
            long ageMs = (SystemClock.elapsedRealtimeNanos() - lastKnown.getElapsedRealtimeNanos()) / 1000000L;
            if (ageMs >= 0 && ageMs <= RECENT_LAST_KNOWN_MS) {
                final Location recent = lastKnown;
                handler().post(new Runnable() {
                    @Override
                    public void run() {
                        onFix(recent);
                    }
                });
            }
        }
    }

    /** No provider or no permission: one error result; requestLocation() may try again. */
    private void failNow() {
        updating = false;
        postError();
    }

    /** Error result, delivered asynchronously on the main thread while started. */
    private void postError() {
        handler().post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    dispatch(BDLocation.error(BDLocation.TypeCriteriaException));
                }
            }
        });
    }

    private void stopUpdates() {
        updating = false;
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        if (locationManager != null) {
            locationManager.removeUpdates(platformListener);
        }
    }

    private void scheduleTimeout() {
        int timeout = option.timeOut > 0 ? option.timeOut : DEFAULT_TIMEOUT_MS;
        handler().removeCallbacks(timeoutTask);
        handler().postDelayed(timeoutTask, timeout);
    }

    private void onFix(Location fix) {
        if (!started || !updating || fix == null) {
            return;
        }
        if (!option.enableSimulateGps && fix.isFromMockProvider()) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (LocationManager.GPS_PROVIDER.equals(fix.getProvider())) {
            lastGpsFixElapsed = now;
        } else if (lastGpsFixElapsed >= 0 && now - lastGpsFixElapsed < Math.max(2L * option.scanSpan, 5000L)) {
            return;
        }
        BDLocation result = BDLocation.fromPlatform(fix);
        if (isSingleShot()) {
            stopUpdates();
        } else {
            scheduleTimeout();
        }
        dispatch(result);
    }

    private void dispatch(BDLocation result) {
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(result);
        }
    }
}
