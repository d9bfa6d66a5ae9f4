/* Stand-in for the freight-location SDK of the Ministry of Transport platform (com.hdgq.locationlib), not on any registry: only the members this app calls. The platform cannot be reached here: auth and send answer onFailure; start/pause/restart/stop keep the named shipping notes in memory and answer onSuccess. */
package com.hdgq.locationlib;

import android.content.Context;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listeners are answered synchronously, on the calling thread, before the method returns.
 *
 * Decisions taken from the callers (ReportLocationManager, DSInterface):
 * - auth always answers onFailure: it is the platform's credential check and cannot be done
 *   offline. The app's flow does not depend on it succeeding (refresh()/query() run the
 *   server's commands once the environment is known).
 * - send answers onFailure with the notes it was given: no location reaches the platform.
 * - start/pause/restart/stop only record the note state here and answer onSuccess with the
 *   notes named; stopping or pausing a note that is not tracked simply succeeds.
 * - Error codes are numeric strings (DSInterface parses them with Integer.parseInt) and never
 *   the platform's "need auth" code, so no auth-and-replay loop starts.
 */
public final class LocationOpenApi {
    private static final String CODE_PLATFORM_UNREACHABLE = "-1";
    private static final String CODE_NO_NOTES = "-2";

    private static final String STATE_RUNNING = "running";
    private static final String STATE_PAUSED = "paused";

    /** Tracked notes by shipping note number + serial number, with their state. */
    private static final Map<String, String> STATES = new LinkedHashMap<>();
    private static Context appContext;

    private LocationOpenApi() {
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static void auth(Context context, String appId, String appSecurity, String enterpriseSenderCode,
                            String environment, OnResultListener listener) {
        if (listener != null) {
            listener.onFailure(CODE_PLATFORM_UNREACHABLE, "Authentication with the freight-location platform ("
                    + environment + ") is not possible: the platform SDK is not part of this build");
        }
    }

    public static void start(Context context, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        change(shippingNoteInfos, STATE_RUNNING, listener);
    }

    public static void pause(Context context, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        change(shippingNoteInfos, STATE_PAUSED, listener);
    }

    public static void restart(Context context, String vehicleNumber, String driverName, String remark,
                               ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        change(shippingNoteInfos, STATE_RUNNING, listener);
    }

    public static void stop(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        change(shippingNoteInfos, null, listener);
    }

    public static void send(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] shippingNoteInfos, OnSendResultListener listener) {
        if (listener == null) {
            return;
        }
        List<ShippingNoteInfo> notes = toList(shippingNoteInfos);
        if (notes.isEmpty()) {
            listener.onFailure(CODE_NO_NOTES, "No shipping notes given", notes);
            return;
        }
        listener.onFailure(CODE_PLATFORM_UNREACHABLE,
                "Location not sent: the freight-location platform cannot be reached from this build", notes);
    }

    /** newState null removes the notes (stop). */
    private static void change(ShippingNoteInfo[] shippingNoteInfos, String newState, OnResultListener listener) {
        List<ShippingNoteInfo> notes = toList(shippingNoteInfos);
        if (notes.isEmpty()) {
            if (listener != null) {
                listener.onFailure(CODE_NO_NOTES, "No shipping notes given");
            }
            return;
        }
        synchronized (STATES) {
            for (ShippingNoteInfo note : notes) {
                String key = note.getShippingNoteNumber() + "#" + note.getSerialNumber();
                if (newState == null) {
                    STATES.remove(key);
                } else if (STATE_PAUSED.equals(newState)) {
                    if (STATES.containsKey(key)) {
                        STATES.put(key, STATE_PAUSED);
                    }
                } else {
                    STATES.put(key, newState);
                }
            }
        }
        if (listener != null) {
            listener.onSuccess(notes);
        }
    }

    private static List<ShippingNoteInfo> toList(ShippingNoteInfo[] shippingNoteInfos) {
        List<ShippingNoteInfo> notes = new ArrayList<>();
        if (shippingNoteInfos != null) {
            for (ShippingNoteInfo note : Arrays.asList(shippingNoteInfos)) {
                if (note != null) {
                    notes.add(note);
                }
            }
        }
        return notes;
    }
}
