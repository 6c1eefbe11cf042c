/*
 * Zero and one as mode values, 0 and 1.
 */
package app.constants;

/**
 * 0/1 模式
 */

public interface ZeroOneModes {

    int zero = 0;
    int one = 1;
}
