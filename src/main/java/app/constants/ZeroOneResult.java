/*
 * A 0/1 result pair declared as int constants.
 */
package app.constants;

/**
 * 0/1 结果
 */

public interface ZeroOneResult {

    int zero = 0;
    int one = 1;
}
