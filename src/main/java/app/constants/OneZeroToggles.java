/*
 * A 1/0 toggle pair, also holding the values 1 and 0.
 */
package app.constants;

/**
 * 1/0 开关
 */

public interface OneZeroToggles {

    int one = 1;
    int zero = 0;
}
