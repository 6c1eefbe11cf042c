/*
 * Two int flag constants, 0 and 1.
 */
package app.constants;

/**
 * 标志状态
 */

public interface FlagStates {

    int flagZero = 0;
    int flagOne = 1;
}
