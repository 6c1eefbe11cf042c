/*
 * Forwards debug messages to Android's log and stores string values through UserManager's
 * preferences.
 */
package app.helper;

import android.util.Log;

import app.session.UserManager;

/** Debug logging and a stored value. */
public class KeyValueStore {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void put(String key, String value) {
        UserManager.getInstance().putPreference(key, value);
    }
}
