package app.util.date;

import java.io.File;

/** Checks on file paths and names. */
public class FileCheckUtils {
    /** The extension in lower case without the dot, "" when there is none. */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /** What follows the last '/' of a path or URL: the name a download is kept under. */
    public static String getFileName(String path) {
        if (path == null) return "";
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A path whose name has characters other than ASCII, which is copied before upload. */
    public static boolean isLocalPath(String path) {
        for (char c : path.toCharArray()) {
            if (c > 127) return true;
        }
        return false;
    }

    /** A key for a file: its name, unique with the caller's time and user prefix. */
    public static String getFileKey(String path) {
        return new File(path).getName();
    }
}
