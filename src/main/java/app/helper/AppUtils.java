/*
 * Small helpers for the current calendar, for formatting a millisecond time with a pattern, and
 * for the app's version name.
 */
package app.helper;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.build.BuildInfo;

public class AppUtils {
    public static Calendar now() {
        return Calendar.getInstance();
    }

    public static String formatTime(String pattern, long millis) {
        // A new formatter is built on each call with the default locale and time zone, so the text
        // depends on the device's settings.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** The installed version name, or the build's when the package can't be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return BuildInfo.VERSION_NAME;
        }
    }
}
