/* Stand-in for the CJ ad SDK's splash callback (cj.mobile.listener). */
package cj.mobile.listener;

public interface CJSplashListener {
    void onError(String id, String msg);

    void onShow();

    void onClick();

    void onLoad();

    void onClose();
}
