/*
 * A 0/1 flag pair declared as int constants.
 */
package app.constants;

/**
 * 0/1 标志
 */

public interface ZeroOneFlags {

    int zero = 0;
    int one = 1;
}
