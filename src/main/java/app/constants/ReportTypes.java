/*
 * Report type ints. The declaration order is not numeric, and typeUnknown is -1.
 */
package app.constants;

/**
 * 上报类型
 */

public interface ReportTypes {

    int typeUnknown = -1;
    int typeEight = 8;
    int typeOne = 1;
    int typeThree = 3;
    int typeSixty = 60;
    int typeSeven = 7;
    int typeNine = 9;
    int typeTwelve = 12;
    int typeEighteen = 18;
}
