/*
 * Connection state ints: -2 and 1 to 5, with no 0 defined.
 */
package app.constants;

/**
 * 连接状态
 */

public interface ConnectionStates {

    int stateMinusTwo = -2;
    int stateOne = 1;
    int stateTwo = 2;
    int stateThree = 3;
    int stateFour = 4;
    int stateFive = 5;
}
