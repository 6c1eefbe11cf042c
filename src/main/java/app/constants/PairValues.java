/*
 * A pair of int values, 1 and 2, named valueOne and valueTwo.
 */
package app.constants;

/**
 * 成对的值
 */

public interface PairValues {

    int valueOne = 1;
    int valueTwo = 2;
}
