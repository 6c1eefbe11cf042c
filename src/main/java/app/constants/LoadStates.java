/*
 * Load state ints; only 2 and 3 are defined here.
 */
package app.constants;

/**
 * 加载状态
 */

public interface LoadStates {

    int stateTwo = 2;
    int stateThree = 3;
}
