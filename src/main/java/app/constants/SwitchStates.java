/*
 * The switch is on at 1, but off is 2 rather than 0, so a zero test does not mean off.
 */
package app.constants;

/**
 * 通用开关
 */

public interface SwitchStates {

    int switchOn = 1;
    int switchOff = 2;
}
