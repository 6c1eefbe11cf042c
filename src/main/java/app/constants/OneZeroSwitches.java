/*
 * A 1/0 switch pair that holds the same values as OneZeroFlags.
 */
package app.constants;

/**
 * 1/0 开关值
 */

public interface OneZeroSwitches {

    int one = 1;
    int zero = 0;
}
