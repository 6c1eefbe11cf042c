/*
 * Yes/no strings "y" and "n", the same values ToggleValues holds.
 */
package app.constants;

/**
 * 开关字符串
 */

public interface YesNoValues {

    String noValue = "n";
    String yesValue = "y";
}
