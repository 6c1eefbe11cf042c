/*
 * Play state ints 0, 1, 3 and 4, with 2 left undefined.
 */
package app.constants;

/**
 * 播放状态
 */

public interface PlayStates {

    int stateZero = 0;
    int stateOne = 1;
    int stateThree = 3;
    int stateFour = 4;
}
