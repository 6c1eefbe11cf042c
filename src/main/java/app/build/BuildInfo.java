package app.build;

/**
 * Build-time configuration values.
 */
public final class BuildInfo {
    /** Application ID. */
    public static final String APPLICATION_ID = "com.obvetor.dkeducation";

    /** Whether this is a debug build. */
    public static final boolean DEBUG = false;

    /** Build flavor. */
    public static final String FLAVOR = "";

    /** Version code. */
    public static final int VERSION_CODE = 52;

    /** Human readable version name. */
    public static final String VERSION_NAME = "2.0.29";

    /** Build type label. */
    public static final String BUILD_TYPE = "release";
}
