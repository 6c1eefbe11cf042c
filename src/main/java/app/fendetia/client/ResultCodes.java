/*
 * Integer codes posted with EVENT_ERROR to tell failure kinds apart.
 */
package app.fendetia.client;

public class ResultCodes {
	public static final int SIGNOUT_FAILED = 102;
	public static final int CLEAR_FAILED = 103;
	public static final int SOCKET_ERROR = 104;
}
