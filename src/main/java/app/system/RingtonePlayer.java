/*
 * Plays the device's default notification sound once through the shared instance; nothing plays
 * when no ringtone can be loaded.
 */
package app.system;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/** Plays the notification sound for a new message. */
public class RingtonePlayer {
    private static final RingtonePlayer INSTANCE = new RingtonePlayer();

    public static RingtonePlayer getInstance() {
        return INSTANCE;
    }

    public void playSound(Context context) {
        // A new Ringtone is fetched on every call.
        Ringtone ringtone = RingtoneManager.getRingtone(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) ringtone.play();
    }
}
