/*
 * Defines the status strings responses are compared against, and the four user role names.
 */
package app.constants2;

/**
 * Response status strings and user role names.
 */
public class StatusConstants {
    public static final String SUCCESS = "success";
    public static final String ERROR = "err";
    public static final String RESULT_FALSE = "false";

    // User roles
    public static final String ROLE_STUDENT = "STUDENT";
    /**
     * The role names match the user types that restoreSession maps to identities, with EX_TEACHER
     * mapped to university.
     */
    public static final String ROLE_IN_TEACHER = "IN_TEACHER";
    public static final String ROLE_FAMILY = "FAMILY";
    public static final String ROLE_EX_TEACHER = "EX_TEACHER";
}
