// Stand-in for the Baidu face liveness SDK's com.baidu.idl.face.platform.FaceStatusNewEnum (not
// served by any registry): how a liveness check ended.
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK, DetectRemindCodeNoFaceDetected, DetectRemindCodeTimeout
}
