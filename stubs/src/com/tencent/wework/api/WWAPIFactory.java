/* Stand-in for the WeCom (WeWork) share SDK (com.tencent.wework.api), a vendor AAR never on Maven: only the members this app calls. WeCom is treated as not installed: registerApp and sendMessage return false. */
package com.tencent.wework.api;

import android.content.Context;

import com.tencent.wework.api.model.WWBaseMessage;

public final class WWAPIFactory {
    private WWAPIFactory() {
    }

    /**
     * The context is ignored, and every call builds a new object.
     */
    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            @Override
            public boolean registerApp(String schema) {
                return false;
            }

            @Override
            public boolean sendMessage(WWBaseMessage message) {
                return false;
            }
        };
    }
}
