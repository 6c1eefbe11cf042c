/*
 * Fixed lowercase failure descriptions for intent handling. activityNotFound and
 * activityNotFoundException differ only by the final word. Refer to the constant rather than
 * retyping the text, so that near-identical messages are not confused.
 */
package app.constants;

/**
 * Intent错误描述
 */

public interface IntentErrorMessages {

    String activityNotFound = "activity not found";
    String activityNotFoundException = "activity not found exception";
    String activityNotExported = "activity not exported";
    String parseIntentError = "parse intent error";
    String notSamePackage = "not same package";
    String noPermission = "no permission";
    String intentUriEmpty = "intent uri empty";
    String packageManagerMissing = "can not get package manager";
    String unknownException = "unknown exception";
    String mainPageIntentError = "do open main page get intent error";
}
