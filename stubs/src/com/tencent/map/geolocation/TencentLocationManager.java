/* Stand-in for the Tencent location SDK (com.tencent.map.geolocation), whose served build lacks setUserAgreePrivacy and needs native code: fixes come from the platform LocationManager (addresses from the platform Geocoder); only the members this app uses. */
package com.tencent.map.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Location updates from the platform LocationManager. Each listener has at most one running request
 * (a new request replaces the old one). Fixes reach the listener on the main thread with error
 * TencentLocation.ERROR_OK; without consent, permission or an enabled provider the listener gets one
 * callback with a non-zero error instead. requestLocationUpdates returns 0 when updates started,
 * 1 when no provider is enabled, 2 when location permission is missing, 4 without privacy consent.
 */
public final class TencentLocationManager {
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    private static volatile boolean userAgreePrivacy;
    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService geocoderThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "TencentLocation-geocoder");
        t.setDaemon(true);
        return t;
    });
    private final Map<TencentLocationListener, Session> sessions = new HashMap<>();
    private volatile int coordinateType = COORDINATE_TYPE_GCJ02;

    private TencentLocationManager(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new TencentLocationManager(app != null ? app : context);
        }
        return instance;
    }

    public void setCoordinateType(int type) {
        this.coordinateType = type;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        if (listener == null) throw new IllegalArgumentException("listener == null");
        if (request == null) request = TencentLocationRequest.create();
        removeUpdates(listener);
        if (!userAgreePrivacy) {
            fail(listener, request, "user has not agreed to the privacy policy");
            return 4;
        }
        boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarse = fine || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (locationManager == null || !coarse) {
            fail(listener, request, "location permission not granted");
            return 2;
        }
        List<String> providers = new ArrayList<>();
        if (request.isAllowGPS() && fine && enabled(LocationManager.GPS_PROVIDER)) providers.add(LocationManager.GPS_PROVIDER);
        if (enabled(LocationManager.NETWORK_PROVIDER)) providers.add(LocationManager.NETWORK_PROVIDER);
        if (providers.isEmpty()) {
            fail(listener, request, "no location provider enabled");
            return 1;
        }
        Session session = new Session(listener, request, coordinateType);
        synchronized (sessions) {
            sessions.put(listener, session);
        }
        Location recent = null;
        try {
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, Math.max(0, request.getInterval()), 0f, session, Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (recent == null || last.getElapsedRealtimeNanos() > recent.getElapsedRealtimeNanos())) {
                    recent = last;
                }
            }
        } catch (SecurityException e) {
            removeUpdates(listener);
            fail(listener, request, "location permission not granted");
            return 2;
        }
        // A platform fix from the last minute is handed on at once; later ones follow the interval.
        if (recent != null && SystemClock.elapsedRealtimeNanos() - recent.getElapsedRealtimeNanos() <= 60_000_000_000L) {
            session.onLocationChanged(recent);
        }
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        List<Session> stopped = new ArrayList<>();
        synchronized (sessions) {
            if (listener == null) {
                stopped.addAll(sessions.values());
                sessions.clear();
            } else {
                Session s = sessions.remove(listener);
                if (s != null) stopped.add(s);
            }
        }
        for (Session s : stopped) {
            s.active = false;
            if (locationManager != null) locationManager.removeUpdates(s);
        }
    }

    private boolean granted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean enabled(String provider) {
        try {
            return locationManager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Reports a request that could not start, unless the listener was removed or re-requested before the callback runs. */
    private void fail(TencentLocationListener listener, TencentLocationRequest request, String reason) {
        Session session = new Session(listener, request, coordinateType);
        synchronized (sessions) {
            sessions.put(listener, session);
        }
        mainHandler.post(() -> {
            synchronized (sessions) {
                if (!session.active || sessions.get(listener) != session) return;
                sessions.remove(listener);
            }
            listener.onLocationChanged(new PlatformLocation(), TencentLocation.ERROR_UNKNOWN, reason);
        });
    }

    private final class Session implements LocationListener {
        final TencentLocationListener listener;
        final TencentLocationRequest request;
        final int coordinates;
        volatile boolean active = true;
        private boolean geocoding;

        Session(TencentLocationListener listener, TencentLocationRequest request, int coordinates) {
            this.listener = listener;
            this.request = request;
            this.coordinates = coordinates;
        }

        @Override
        public void onLocationChanged(Location fix) {
            if (!active || fix == null) return;
            double[] latLng = coordinates == COORDINATE_TYPE_GCJ02
                    ? Gcj02.fromWgs84(fix.getLatitude(), fix.getLongitude())
                    : new double[]{fix.getLatitude(), fix.getLongitude()};
            if (request.getRequestLevel() < 1 || !Geocoder.isPresent()) {
                deliver(new PlatformLocation(fix, latLng, null));
                return;
            }
            synchronized (this) {
                if (geocoding) return; // the fix being geocoded is delivered first
                geocoding = true;
            }
            geocoderThread.execute(() -> {
                Address address = null;
                try {
                    List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) address = found.get(0);
                } catch (Exception ignored) {
                    // no address: the fix is still delivered
                }
                synchronized (this) {
                    geocoding = false;
                }
                deliver(new PlatformLocation(fix, latLng, address));
            });
        }

        private void deliver(TencentLocation location) {
            mainHandler.post(() -> {
                boolean current;
                synchronized (sessions) {
                    current = active && sessions.get(listener) == this;
                }
                if (current) listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK");
            });
        }

        /**
         * Provider and status changes are dropped here, so this stub never calls the listener's
         * onStatusUpdate, unlike the Tencent SDK, which reports GPS, Wi-Fi and cell state changes
         * through it.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
