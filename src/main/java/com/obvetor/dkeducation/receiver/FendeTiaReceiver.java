/*
 * Brings the app back to the front when a broadcast arrives. It scans up to 100 running tasks, and
 * if one has an activity of this package on top, that activity class is started again. Otherwise
 * it opens SplashActivity.
 */
package com.obvetor.dkeducation.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvetor.dkeducation.module.user.SplashActivity;

public class FendeTiaReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //查找本应用正在运行的任务，跳回其栈顶activity
        for (ActivityManager.RunningTaskInfo mRunningTask : am.getRunningTasks(100)) {
            String runningActivity = mRunningTask.topActivity.getPackageName();
            if (runningActivity.equals(context.getPackageName())) {
                try {
                    // The activity class is loaded by name. If it cannot be found, the trace is
                    // printed and the method still returns below, so the splash fallback is not
                    // reached.
                    Intent i = new Intent(context, Class.forName(mRunningTask.topActivity.getClassName()));
                    // NEW_TASK is required when starting an activity from a non-activity context
                    // such as a receiver's. SINGLE_TOP reuses the instance if it is already on
                    // top.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(i);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        //如果APP进程已被杀，跳到开屏界面
        Intent i = new Intent(context, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }
}
