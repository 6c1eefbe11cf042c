/*
 * A pair of values, 2 and 3, declared as ints.
 */
package app.constants;

/**
 * 对值 2 和 3
 */

public interface TwoThreeValues {

    int valueTwo = 2;
    int valueThree = 3;
}
