package app.session;

/**
 * Additional chat-related constants for message handling.
 */
public class ChatKeys {
    /**
     * Chat line message key.
     */
    public static final String CHAT_LINE_MSG = "CHATLINEMSG";

    /**
     * Target message tab identifier.
     */
    public static final String TO_MSG_TAB = "toMsgTab";
}
