/*
 * A general 0/1 state pair.
 */
package app.constants;

/**
 * 通用0/1状态
 */

public interface StateZeroOne {

    int stateZero = 0;
    int stateOne = 1;
}
