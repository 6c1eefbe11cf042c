/*
 * An off/on pair with off as 0 and on as 1.
 */
package app.constants;

/**
 * 开关状态
 */

public interface OnOffStates {

    int off = 0;
    int on = 1;
}
