/*
 * Log level codes 1 to 7, the JSON indent width, the platform line separator and a placeholder
 * message for null objects.
 */
package com.ks.fendetia.cli.utils.log;

public interface Constant {
    int JSON_INDENT = 4;
    int V = 1;
    int D = 2;
    int I = 3;
    int W = 4;
    int E = 5;
    int A = 6;
    int JSON = 7;
    String LINE_SEPARATOR = System.getProperty("line.separator");
    String NULL_TIPS = "Log with null object";
}
