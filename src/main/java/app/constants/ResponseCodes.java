/*
 * Response code ints 1, 2, 3 and 102.
 */
package app.constants;

/**
 * 响应码
 */

public interface ResponseCodes {

    int codeTwo = 2;
    int code102 = 102;
    int codeOne = 1;
    int codeThree = 3;
}
