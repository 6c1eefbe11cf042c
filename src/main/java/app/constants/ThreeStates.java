/*
 * Three consecutive int states, from 0 through 2.
 */
package app.constants;

/**
 * 三种状态
 */

public interface ThreeStates {

    int stateZero = 0;
    int stateOne = 1;
    int stateTwo = 2;
}
