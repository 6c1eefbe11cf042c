/* Stand-in for the Baidu face SDK (com.baidu.idl.face.platform): detection outcomes. */
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK, Error_DetectTimeout, Error_LivenessTimeout, Error_Timeout
}
