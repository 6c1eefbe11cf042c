/*
 * Three level ints, 1 to 3, with no 0 level.
 */
package app.constants;

/**
 * 级别值
 */

public interface LevelValues {

    int levelOne = 1;
    int levelTwo = 2;
    int levelThree = 3;
}
