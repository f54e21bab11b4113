// Stand-in for the Baidu face liveness SDK's com.baidu.idl.face.platform.LivenessTypeEnum (not
// served by any registry): the liveness actions a check may ask for.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadRight, HeadLeft
}
