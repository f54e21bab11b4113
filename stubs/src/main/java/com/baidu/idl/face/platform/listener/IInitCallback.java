// Stand-in for the Baidu face liveness SDK's com.baidu.idl.face.platform.listener.IInitCallback
// (not served by any registry): the answer to FaceSDKManager.initialize.
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
