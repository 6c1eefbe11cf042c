/*
 * A pair of values, 1 and 4, with nothing defined in between.
 */
package app.constants;

/**
 * 配对值 1-4
 */

public interface OneFourValues {

    int one = 1;
    int four = 4;
}
