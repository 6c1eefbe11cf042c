package app.session;

/**
 * Request codes.
 */
public class RequestCodes {
    /**
     * These are non-final statics, so reassigning one changes it for every caller.
     */
    public static int REQUEST_CODE_1 = 101;

    public static int REQUEST_CODE_2 = 102;

    public static int REQUEST_CODE_3 = 103;

    public static int REQUEST_CODE_4 = 104;

    public static int REQUEST_CODE_5 = 105;

    public static int PICK_PHOTO = REQUEST_CODE_1;

    public static int TAKE_PHOTO = REQUEST_CODE_2;

    public static int RESULT_REQUEST_CODE = REQUEST_CODE_3;
}
