/*
 * Three states, 0, 1 and -1, where -1 is the third.
 */
package app.constants;

/**
 * 三态
 */

public interface TriStates {

    int stateZero = 0;
    int stateOne = 1;
    int stateMinusOne = -1;
}
