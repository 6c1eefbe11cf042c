/*
 * Reads and writes the default shared preferences, picking the typed getter or putter by the
 * runtime type of the default or of the value passed in.
 */
package app.dke.core.helper.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Typed values in the default preferences; the default value's type picks the type read. */
public class PreferenceUtils {
    public static Object get(Context context, String key, Object def) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        if (def instanceof Long) return p.getLong(key, (Long) def);
        if (def instanceof Boolean) return p.getBoolean(key, (Boolean) def);
        if (def instanceof Integer) return p.getInt(key, (Integer) def);
        // A default of any other type, or null, reads the key as a string; for example, a default
        // of 3.5f asks for the string "3.5". A key stored with another type makes
        // SharedPreferences throw ClassCastException.
        return p.getString(key, def == null ? null : def.toString());
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else e.putString(key, value == null ? null : value.toString());
        // commit writes synchronously, so the value is on disk when put returns.
        e.commit();
    }
}
