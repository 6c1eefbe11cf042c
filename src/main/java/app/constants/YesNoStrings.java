package app.constants;

/**
 * yes / no 值
 */

public interface YesNoStrings {

    /**
     * Same "y"/"n" letters as YesNoValues, so either set compares equal.
     */
    String yes = "y";
    String no = "n";
}
