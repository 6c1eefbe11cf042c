/*
 * Single-letter string toggles: "y", "n" and "a". Compare them with equals.
 */
package app.constants;

/**
 * 开关字符串值
 */

public interface ToggleValues {

    String yesValue = "y";
    String noValue = "n";
    String autoValue = "a";
}
