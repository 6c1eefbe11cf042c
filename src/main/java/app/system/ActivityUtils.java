/*
 * Checks whether the top activity of the most recent running task belongs to the given package.
 */
package app.system;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityUtils {
    /** Whether the front task's top activity belongs to the given package. */
    public static boolean isTopActivity(String packageName, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since Android 5 this list covers only the caller's own tasks, so for another package it
        // may not show the real front screen.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return !tasks.isEmpty() && tasks.get(0).topActivity != null
                && packageName.equals(tasks.get(0).topActivity.getPackageName());
    }
}
