package app.session;

/**
 * Constants for chat-related functionality: extra keys and message types.
 */
public class ChatConstants {
    /**
     * Key for picture list data.
     */
    public static final String PIC_LIST = "Pic_List";

    /**
     * Key for save list data.
     */
    public static final String SAVE_LIST = "Save_List";

    /**
     * Key for picture position.
     */
    public static final String PIC_POSITION = "Pic_Position";

    /**
     * Key for position list data.
     */
    public static final String POSITION_LIST = "position_list";

    /**
     * Key for browser position.
     */
    public static final String POSITION_BROWSER = "position_BROWER";

    /**
     * Key for image present mode.
     */
    public static final String IMAGE_PRESENT_KEY = "IMAGE_PRESENT";

    /**
     * Single image presentation mode.
     */
    public static final int IMAGE_PRESENT_SINGLE = 1;

    /**
     * Multi-image presentation mode.
     */
    public static final int IMAGE_PRESENT_MULTI = 2;

    /**
     * Message type identifier for voice messages.
     */
    public static final String TYPE_VOICE = "VOICE";

    /**
     * Message type identifier for text messages.
     */
    public static final String TYPE_TEXT = "TEXT";

    /**
     * Message type identifier for picture messages.
     */
    public static final String TYPE_PICTURE = "PICTURE";

    /**
     * Message type identifier for movie messages.
     */
    public static final String TYPE_MOVIE = "MOVICE";

    /**
     * Media code for voice messages.
     */
    public static final int MEDIA_CODE_VOICE = 1;

    /**
     * Media code for text messages.
     */
    public static final int MEDIA_CODE_TEXT = 2;

    /**
     * Media code for picture messages.
     */
    public static final int MEDIA_CODE_PICTURE = 3;

    /**
     * Media code for movie messages.
     */
    public static final int MEDIA_CODE_MOVIE = 4;
}
