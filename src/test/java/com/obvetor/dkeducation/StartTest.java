/*
 * Checks that the launcher's AdActivity hands over to HomeWebActivity in two cases: without the ad
 * preference set, and with isOpenAd set to "true", where the splash ad stub reports no fill.
 * startFromLauncher builds the activity, advances the main looper two seconds so delayed
 * hand-overs fire, and returns the first activity started.
 */
package com.obvetor.dkeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obvetor.dkeducation.module.AdActivity;
import com.obvetor.dkeducation.module.HomeWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.session.UserManager;

/** The start: the launcher's ad screen goes on to the web home, with ads off and with no ad fill. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Intent startFromLauncher() {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(ad).getNextStartedActivity();
    }

    @Test
    public void adsOffGoesToHome() {
        Intent next = startFromLauncher();
        assertNotNull(next);
        assertEquals(HomeWebActivity.class.getName(), next.getComponent().getClassName());
        // Also builds the home screen from that intent, so a crash while it starts fails the test.
        Robolectric.buildActivity(HomeWebActivity.class, next).setup();
    }

    @Test
    public void adsOnWithoutFillGoesToHome() {
        UserManager.getInstance().putPreference("isOpenAd", "true");
        Intent next = startFromLauncher();
        assertNotNull(next);
        assertEquals(HomeWebActivity.class.getName(), next.getComponent().getClassName());
    }
}
