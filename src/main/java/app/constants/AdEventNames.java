/*
 * Ad event name strings, implicitly public static final. Some values differ from their field
 * names: showStart is all lowercase "showstart", physicalImp is "phyImp". Matching must use the
 * exact values.
 */
package app.constants;

/**
 * 广告事件名
 */

public interface AdEventNames {

    /**
     * The value is lowercase, unlike the camel-case field name, so a case-sensitive equals against
     * "showStart" fails.
     */
    String showStart = "showstart";
    String physicalImp = "phyImp";
    String imp = "imp";
    String playEnd = "playEnd";
    String playStart = "playStart";
    String playPause = "playPause";
    String playResume = "playResume";
    String intentSuccess = "intentSuccess";
    String intentFail = "intentFail";
    String easterEggEnd = "easterEggEnd";
    String easterEggClose = "easterEggClose";
    String easterEggImp = "easterEggImp";
    String faOpenSuccess = "faOpenSuccess";
    String faOpenFail = "faOpenFail";
    String interactImp = "interactImp";
    String interactEnd = "interactEnd";
    String easterEggClick = "easterEggClick";
    String playTime = "playTime";
}
