/*
 * Choice indexes held as the strings "0" to "3", not ints, so compare them with equals.
 */
package app.constants;

/**
 * 选择项
 */

public interface ChoiceIndexes {

    String choice0 = "0", choice1 = "1", choice2 = "2", choice3 = "3";
}
