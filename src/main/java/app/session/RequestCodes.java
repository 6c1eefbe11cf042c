/*
 * Integer request codes for activity results, some of them aliases that share a value.
 */
package app.session;

/**
 * Request codes.
 */
public class RequestCodes {
    public static int OPEN_ALBUM = 101;

    public static int OPEN_CAMERA = 102;

    public static int QR_CODE = 103;

    public static int FACE_COMPARE = 104;

    public static int FACE_UPLOAD = 105;

    /**
     * Aliases copy the value when the class initializes, so PICK_PHOTO is 101; reassigning
     * OPEN_ALBUM later does not change it.
     */
    public static int PICK_PHOTO = OPEN_ALBUM;

    public static int TAKE_PHOTO = OPEN_CAMERA;

    public static int RESULT_REQUEST_CODE = QR_CODE;
}
