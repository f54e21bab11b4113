/*
 * Holds one level's face-quality thresholds in final fields. Only the package-private constructor
 * sets them, from a level's JSON object, so a result is built inside this package and never
 * changes afterwards. Missing keys do not throw: floats fall back to NaN and the head angles to 0.
 */
package com.quadalio.payment.threelib.baiduface;

import org.json.JSONObject;

/**
 * 活体检测质量阈值 of one quality level, read by {@link FaceSdkManager} from the app's
 * face_quality_config. Each threshold has two getters (getX and getXValue) because the screens use
 * both names; both read the same field.
 */
public class FaceConfigResult {
    /**
     * Each float threshold comes from optDouble, which gives NaN for a missing or non-numeric key.
     * NaN compares false against any measured value.
     */
    private final float blurness;
    private final float brightness;
    private final float brightnessMax;
    private final float occlusionLeftEye;
    private final float occlusionRightEye;
    private final float occlusionNose;
    private final float occlusionMouth;
    private final float occlusionLeftContour;
    private final float occlusionRightContour;
    private final float occlusionChin;
    /**
     * The head angles are ints read with optInt, which gives 0 for a missing key and drops any
     * fraction. For example, 15.7 is read as 15.
     */
    private final int headPitch;
    private final int headYaw;
    private final int headRoll;

    /**
     * The level object must be non-null, or the first optDouble throws a NullPointerException.
     * Casting each double to float keeps only float precision, so 0.1 is stored as the nearest
     * float.
     */
    FaceConfigResult(JSONObject level) {
        blurness = (float) level.optDouble("blurness");
        brightness = (float) level.optDouble("brightness");
        brightnessMax = (float) level.optDouble("brightnessMax");
        occlusionLeftEye = (float) level.optDouble("occlusionLeftEye");
        occlusionRightEye = (float) level.optDouble("occlusionRightEye");
        occlusionNose = (float) level.optDouble("occlusionNose");
        occlusionMouth = (float) level.optDouble("occlusionMouth");
        occlusionLeftContour = (float) level.optDouble("occlusionLeftContour");
        occlusionRightContour = (float) level.optDouble("occlusionRightContour");
        occlusionChin = (float) level.optDouble("occlusionChin");
        headPitch = level.optInt("headPitch");
        headYaw = level.optInt("headYaw");
        headRoll = level.optInt("headRoll");
    }

    public float getBlurness() {
        return blurness;
    }

    public float getBlurnessValue() {
        return blurness;
    }

    public float getBrightness() {
        return brightness;
    }

    public float getBrightnessValue() {
        return brightness;
    }

    public float getBrightnessMax() {
        return brightnessMax;
    }

    public float getBrightnessMaxValue() {
        return brightnessMax;
    }

    public float getOcclusionLeftEye() {
        return occlusionLeftEye;
    }

    public float getOcclusionLeftEyeValue() {
        return occlusionLeftEye;
    }

    public float getOcclusionRightEye() {
        return occlusionRightEye;
    }

    public float getOcclusionRightEyeValue() {
        return occlusionRightEye;
    }

    public float getOcclusionNose() {
        return occlusionNose;
    }

    public float getOcclusionNoseValue() {
        return occlusionNose;
    }

    public float getOcclusionMouth() {
        return occlusionMouth;
    }

    public float getOcclusionMouthValue() {
        return occlusionMouth;
    }

    public float getOcclusionLeftContour() {
        return occlusionLeftContour;
    }

    public float getOcclusionLeftContourValue() {
        return occlusionLeftContour;
    }

    public float getOcclusionRightContour() {
        return occlusionRightContour;
    }

    public float getOcclusionRightContourValue() {
        return occlusionRightContour;
    }

    public float getOcclusionChin() {
        return occlusionChin;
    }

    public float getOcclusionChinValue() {
        return occlusionChin;
    }

    public int getHeadPitch() {
        return headPitch;
    }

    public int getHeadPitchValue() {
        return headPitch;
    }

    public int getHeadYaw() {
        return headYaw;
    }

    public int getHeadYawValue() {
        return headYaw;
    }

    public int getHeadRoll() {
        return headRoll;
    }

    public int getHeadRollValue() {
        return headRoll;
    }
}
