/*
 * SDK kind ints 0 to 2 and three SDK name strings; nothing here links the ints to the strings.
 */
package app.constants;

/**
 * SDK类型
 */

public interface SdkKinds {

    int kindZero = 0;
    int kindOne = 1;
    int kindTwo = 2;

    String fullSdk = "full_sdk";
    String liteSdk = "lite_sdk";
    String dynSdk = "dyn_sdk";
}
