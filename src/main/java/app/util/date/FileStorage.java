/*
 * Resolves the app's media folders, creating them on demand, and offers two helpers used around
 * them: a non-empty file check and a byte copy.
 */
package app.util.date;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The app's folders under its external files dir, and plain file copies. */
public class FileStorage {
    private static String dir(Context context, String type, String name) {
        File base = context.getExternalFilesDir(type);
        // getExternalFilesDir returns null when shared storage isn't available, so the folder then
        // falls back to internal storage.
        if (base == null) base = context.getFilesDir();
        File dir = new File(base, name);
        // Every getter call makes the folder if it is missing, so callers need no setup step of
        // their own.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Where the camera writes its pictures (under the FileProvider paths). */
    public static String getImageDir(Context context) {
        return dir(context, Environment.DIRECTORY_PICTURES, "camera");
    }

    public static String getImageCacheDir(Context context) {
        return dir(context, Environment.DIRECTORY_PICTURES, "cache");
    }

    public static String getVideoCacheDir(Context context) {
        return dir(context, Environment.DIRECTORY_MOVIES, "cache");
    }

    /** The one voice folder: recordings and downloaded voice messages. */
    public static String getVoiceDir(Context context) {
        return dir(context, Environment.DIRECTORY_MUSIC, "voice");
    }

    public static boolean isFileValid(String path) {
        // A missing path, a folder or an empty file all count as invalid.
        return path != null && new File(path).isFile() && new File(path).length() > 0;
    }

    public static boolean copyFile(String src, String dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read signals the end of the stream; any exception, such
            // as a missing src, returns false.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
