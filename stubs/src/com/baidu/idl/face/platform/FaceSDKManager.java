/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), not on any registry: only the members this app calls. The licence check always refuses, so liveness detection never starts. */
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    /** Error code passed to initFailure: the licence could not be verified. */
    private static final int CODE_LICENSE_REFUSED = -1;

    private FaceConfig faceConfig = new FaceConfig();

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        if (config != null) {
            this.faceConfig = config;
        }
    }

    /** Always ends in initFailure, called on the calling thread. */
    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        // The context and licenceId are ignored here, while the SDK uses them to verify the
        // licence.
        if (callback != null) {
            callback.initFailure(CODE_LICENSE_REFUSED, "Face SDK licence refused: the Baidu face liveness SDK is not part of this build (licence "
                    + licenseFileName + ")");
        }
    }
}
