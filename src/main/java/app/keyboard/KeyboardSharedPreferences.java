/*
 * Saves and reads one int, the keyboard height, in a private preferences file of its own; get
 * returns the caller's default when nothing was saved.
 */
package app.keyboard;

import android.content.Context;

/** The saved soft keyboard height. */
public class KeyboardSharedPreferences {
    private static final String FILE = "keyboard";
    private static final String KEY = "height";

    public static boolean save(Context context, int height) {
        // commit writes at once and returns whether it succeeded.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(KEY, height).commit();
    }

    public static int get(Context context, int defaultHeight) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(KEY, defaultHeight);
    }
}
