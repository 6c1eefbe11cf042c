/*
 * Show is 1 and hide is 0.
 */
package app.constants;

/**
 * 显示/隐藏
 */

public interface ShowHideFlags {

    int show = 1;
    int hide = 0;
}
