/* Stand-in for the JPush client SDK (cn.jpush.android), not on any registry: only the members this app calls. There is no push server: nothing registers, no message arrives, calls do nothing. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The SDK's service hook; there is nothing to bind to. */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
