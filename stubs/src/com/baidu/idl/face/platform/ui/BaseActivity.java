/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), not on any registry: only the members this app calls. The licence check always refuses, so liveness detection never starts. */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;

/** Plain Activity base of the SDK's screens. */
public class BaseActivity extends Activity {
}
