/*
 * A 0/1 status pair declared as int constants.
 */
package app.constants;

/**
 * 0/1 状态
 */

public interface ZeroOneStatus {

    int zero = 0;
    int one = 1;
}
