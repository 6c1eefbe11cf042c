/*
 * One error key string, used to flag missing ad content.
 */
package app.constants;

/**
 * 广告内容错误键
 */

public interface ContentErrorKeys {

    String contentNull = "contentNull";
}
