/*
 * A pair of values, 1 and 2, declared as int constants.
 */
package app.constants;

/**
 * 配对值 1-2
 */

public interface OneTwoValues {

    int one = 1;
    int two = 2;
}
