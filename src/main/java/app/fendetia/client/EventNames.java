/*
 * String tags for EventBus posts; a subscriber must use the same string to get the event, so
 * changing a value changes which handlers receive it.
 */
package app.fendetia.client;

public class EventNames {
	public static final String EVENT_LOGIN = "Login";
	public static final String EVENT_LOGIN_ERROR = "LoginError";
	public static final String EVENT_OPEN = "onOpen";
	public static final String EVENT_ERROR = "Error";
	public static final String EVENT_PUSH_ERROR = "PushEeeor";
	public static final String EVENT_PUSH_SUCCESS = "PushSuccess";

	public static final String EVENT_OFFLINE_MSG = "offLineMsg";
	public static final String EVENT_LINE_MSG = "LineMsg";
	public static final String EVENT_CLOSE = "Close";
	
	public static final String EVENT_DIALOG_MESSAGE = "DialogMessage";
	
	
}
