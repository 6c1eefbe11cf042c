/* Stand-in for the Baidu face SDK (com.baidu.idl.face.platform): the liveness actions. */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight
}
