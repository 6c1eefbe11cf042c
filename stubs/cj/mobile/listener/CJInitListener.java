/* Stand-in for the CJ ad SDK's init callback (cj.mobile.listener). */
package cj.mobile.listener;

public interface CJInitListener {
    void initFailed(String reason);

    void initSuccess();
}
