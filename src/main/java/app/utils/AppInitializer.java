package app.utils;

import android.app.Application;

import app.util.date.FileStorage;

/** Start-up work of the app's own helpers: the app's folders are made once. */
public class AppInitializer {
    public static void init(Application application) {
        FileStorage.getImageDir(application);
        FileStorage.getVoiceDir(application);
    }
}
