/*
 * A 1/0 flag pair, with one declared before zero.
 */
package app.constants;

/**
 * 1/0 标志
 */

public interface OneZeroFlags {

    int one = 1;
    int zero = 0;
}
