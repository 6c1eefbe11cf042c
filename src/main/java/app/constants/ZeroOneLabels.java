/*
 * Pairs 0 and 1 as ints with "0" and "1" as strings; the int and the String forms never compare
 * equal.
 */
package app.constants;

/**
 * 0/1 标签
 */

public interface ZeroOneLabels {

    int zero = 0;
    int one = 1;

    String zeroLabel = "0";
    String oneLabel = "1";
}
