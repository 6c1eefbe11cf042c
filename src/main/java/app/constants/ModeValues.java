/*
 * Mode ints numbered consecutively from 0 to 3.
 */
package app.constants;

/**
 * 模式取值
 */

public interface ModeValues {

    int modeZero = 0;
    int modeOne = 1;
    int modeTwo = 2;
    int modeThree = 3;
}
