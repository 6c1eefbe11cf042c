/*
 * Five consecutive int states running from 0 through 4.
 */
package app.constants;

/**
 * 五种状态
 */

public interface FiveStates {

    int stateZero = 0;
    int stateOne = 1;
    int stateTwo = 2;
    int stateThree = 3;
    int stateFour = 4;
}
