/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions3), not served by any registry: the headless androidx Fragment that asks the platform for permissions and reports the answers. */
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RxPermissionsFragment extends Fragment {

    interface ResultCallback {
        void onResult(List<Permission> results);
    }

    private static final class Pending {
        final LinkedHashMap<String, Permission> answers;
        final ResultCallback callback;

        Pending(LinkedHashMap<String, Permission> answers, ResultCallback callback) {
            this.answers = answers;
            this.callback = callback;
        }
    }

    /**
     * This map lives only in this instance, and the fragment is not retained, unlike
     * RxPermissions' fragment, which calls setRetainInstance(true). If the fragment is recreated,
     * a result that arrives later finds no entry, so the request never emits.
     */
    private final Map<Integer, Pending> pending = new HashMap<>();
    private int nextRequestCode = 1;

    public RxPermissionsFragment() {
    }

    /** Answers already-granted permissions at once and asks the platform for the rest. */
    @SuppressWarnings("deprecation")
    void request(String[] permissions, ResultCallback callback) {
        LinkedHashMap<String, Permission> answers = new LinkedHashMap<>();
        List<String> ask = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), p) == PackageManager.PERMISSION_GRANTED) {
                answers.put(p, new Permission(p, true, false));
            } else {
                answers.put(p, null);
                if (!ask.contains(p)) {
                    ask.add(p);
                }
            }
        }
        if (ask.isEmpty()) {
            callback.onResult(new ArrayList<>(answers.values()));
            return;
        }
        int code = nextRequestCode;
        nextRequestCode = nextRequestCode >= 0xff ? 1 : nextRequestCode + 1;
        pending.put(code, new Pending(answers, callback));
        requestPermissions(ask.toArray(new String[0]), code);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Pending p = pending.remove(requestCode);
        if (p == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            p.answers.put(permissions[i], new Permission(permissions[i], granted,
                    !granted && shouldShowRequestPermissionRationale(permissions[i])));
        }
        // An interrupted request (empty results) counts as denied.
        List<Permission> out = new ArrayList<>();
        for (Map.Entry<String, Permission> e : p.answers.entrySet()) {
            Permission v = e.getValue();
            if (v == null) {
                boolean granted = ContextCompat.checkSelfPermission(requireContext(), e.getKey())
                        == PackageManager.PERMISSION_GRANTED;
                v = new Permission(e.getKey(), granted,
                        !granted && shouldShowRequestPermissionRationale(e.getKey()));
            }
            out.add(v);
        }
        p.callback.onResult(out);
    }
}
