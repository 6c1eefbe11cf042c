/*
 * A binary state held as the int constants 0 and 1.
 */
package app.constants;

/**
 * 二值状态
 */

public interface BinaryStates {

    int stateZero = 0;
    int stateOne = 1;
}
