/*
 * Two ad request command strings; splashOt's value is "splashOT", with a capital final letter, so
 * match it exactly.
 */
package app.constants;

/**
 * 广告请求类型
 */

public interface AdCommands {

    String loadAd = "loadAd";
    String splashOt = "splashOT";
}
