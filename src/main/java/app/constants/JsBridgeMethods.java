package app.constants;

/**
 * 广告相关的js桥接API
 */

public interface JsBridgeMethods {

    /**
     * The value is identical to the field name, so the name itself is the bridge method string.
     */
    String jsbReqNativeAd = "jsbReqNativeAd";
}
