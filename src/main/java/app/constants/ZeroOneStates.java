/*
 * A general 0/1 state pair, zero and one.
 */
package app.constants;

/**
 * 通用0/1状态
 */

public interface ZeroOneStates {

    int zero = 0;
    int one = 1;
}
