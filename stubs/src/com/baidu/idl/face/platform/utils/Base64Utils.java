/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), not on any registry: only the members this app calls. The licence check always refuses, so liveness detection never starts. */
package com.baidu.idl.face.platform.utils;

import android.util.Base64;

public final class Base64Utils {
    private Base64Utils() {
    }

    /** Real decoding; flags as in android.util.Base64 (e.g. 2 = NO_WRAP). */
    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
