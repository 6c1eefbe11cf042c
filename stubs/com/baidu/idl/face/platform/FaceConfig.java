/* Stand-in for the Baidu face SDK (com.baidu.idl.face.platform): the detection settings. */
package com.baidu.idl.face.platform;

import java.util.List;

/**
 * Holds face-detection settings in public fields; each setter stores its argument unchanged, with
 * no range check, and FaceSDKManager keeps one instance that callers may replace.
 */
public class FaceConfig {
    public List<LivenessTypeEnum> livenessTypeList;
    public boolean livenessRandom;
    public float occlusionValue;
    public float blurnessValue;
    public float brightnessValue;
    public int cropFaceValue;
    public int minFaceSize;
    public int headPitchValue;
    public int headRollValue;
    public int headYawValue;
    public float notFaceValue;
    public boolean sound;
    public boolean checkFaceQuality;

    public void setLivenessTypeList(List<LivenessTypeEnum> list) {
        livenessTypeList = list;
    }

    public void setLivenessRandom(boolean random) {
        livenessRandom = random;
    }

    public void setOcclusionValue(float value) {
        occlusionValue = value;
    }

    public void setBlurnessValue(float value) {
        blurnessValue = value;
    }

    public void setBrightnessValue(float value) {
        brightnessValue = value;
    }

    public void setCropFaceValue(int value) {
        cropFaceValue = value;
    }

    public void setMinFaceSize(int value) {
        minFaceSize = value;
    }

    public void setHeadPitchValue(int value) {
        headPitchValue = value;
    }

    public void setHeadRollValue(int value) {
        headRollValue = value;
    }

    public void setHeadYawValue(int value) {
        headYawValue = value;
    }

    public void setNotFaceValue(float value) {
        notFaceValue = value;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setCheckFaceQuality(boolean check) {
        checkFaceQuality = check;
    }
}
