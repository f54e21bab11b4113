// Stand-in for the Baidu face liveness SDK's com.baidu.idl.face.platform.FaceSDKManager (not
// served by any registry): keeps the FaceConfig, and initialize answers its callback: success when
// a licence id and licence file name are given, else a failure.
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig faceConfig = new FaceConfig();
    private volatile boolean initialized;

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        if (context == null || licenseId == null || licenseId.isEmpty()
                || licenseFileName == null || licenseFileName.isEmpty()) {
            initialized = false;
            if (callback != null) {
                callback.initFailure(-1, "授权参数为空");
            }
            return;
        }
        initialized = true;
        if (callback != null) {
            callback.initSuccess();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }
}
