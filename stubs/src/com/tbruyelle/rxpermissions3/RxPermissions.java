/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions3), not served by any registry: only the members this app calls. Asks the platform through a headless androidx Fragment (Fragment.requestPermissions) and hands the answers back as RxJava 3 streams on the main thread. */
package com.tbruyelle.rxpermissions3;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

public class RxPermissions {

    static final String TAG = "RxPermissionsStandIn";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** Emits one Boolean: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEachCombined(permissions).map(p -> p.granted);
    }

    /**
     * Emits one combined Permission: granted when all are granted, shouldShowRequestPermissionRationale
     * when any denied one would show a rationale. Permissions already granted are answered at once.
     */
    public Observable<Permission> requestEachCombined(String... permissions) {
        // Given no permissions, this stub (and so request) emits one granted Permission with an
        // empty name, whereas RxPermissions throws IllegalArgumentException, as it needs at least
        // one permission.
        return Observable.<List<Permission>>create(emitter -> {
            Runnable work = () -> {
                if (emitter.isDisposed()) {
                    return;
                }
                try {
                    RxPermissionsFragment f = headlessFragment();
                    f.request(permissions, results -> {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(results);
                            emitter.onComplete();
                        }
                    });
                } catch (Throwable t) {
                    emitter.tryOnError(t);
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                work.run();
            } else {
                new Handler(Looper.getMainLooper()).post(work);
            }
        }).map(RxPermissions::combine);
    }

    private static Permission combine(List<Permission> list) {
        StringBuilder names = new StringBuilder();
        boolean allGranted = true;
        boolean anyRationale = false;
        for (Permission p : list) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(p.name);
            allGranted &= p.granted;
            anyRationale |= p.shouldShowRequestPermissionRationale;
        }
        return new Permission(names.toString(), allGranted, anyRationale);
    }

    /** Finds or adds the headless fragment; must run on the main thread. */
    private RxPermissionsFragment headlessFragment() {
        FragmentManager fm = activity != null
                ? activity.getSupportFragmentManager()
                : fragment.getChildFragmentManager();
        Fragment existing = fm.findFragmentByTag(TAG);
        if (existing instanceof RxPermissionsFragment) {
            return (RxPermissionsFragment) existing;
        }
        RxPermissionsFragment f = new RxPermissionsFragment();
        fm.beginTransaction().add(f, TAG).commitNowAllowingStateLoss();
        return f;
    }
}
