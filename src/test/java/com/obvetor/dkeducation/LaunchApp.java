package com.obvetor.dkeducation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * "Run the app" with Robolectric as the host: starts the manifest's LAUNCHER activity,
 * drives the main looper, prints the screen's texts and saves a PNG.
 * Not matched by surefire's default includes; run it with
 *   mvn -q test -Dtest=LaunchApp [-Dlaunch.png=/path/to.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void run() throws Exception {
        StandIns.startPush();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("no LAUNCHER activity in the manifest");
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Intent intent = launch;
        Activity activity = null;
        // follow the screens the app opens by itself (AdActivity -> HomeWebActivity)
        for (int hop = 0; intent != null && hop < 5; hop++) {
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            View root = activity.getWindow().getDecorView();
            System.out.println("== launched " + cls.getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
            for (String line : Screens.visibleTexts(root)) System.out.println("  " + line);
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
            }
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        }
        File png = Screens.savePng(activity.getWindow().getDecorView(), System.getProperty("launch.png", "target/launch.png"));
        System.out.println("== screenshot " + png);
    }
}
