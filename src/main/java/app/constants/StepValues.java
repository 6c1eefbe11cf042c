/*
 * Step ints 1 to 3, starting at one.
 */
package app.constants;

/**
 * 步骤值
 */

public interface StepValues {

    int stepOne = 1;
    int stepTwo = 2;
    int stepThree = 3;
}
