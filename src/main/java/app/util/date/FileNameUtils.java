package app.util.date;

import com.ks.fendetia.cli.upload.HashUtils;

/** ASCII-safe file names. */
public class FileNameUtils {
    /** An ASCII name for the copy of a file, without extension: the MD5 of its path. */
    public static String getFileNameWithoutExtension(String path) {
        return HashUtils.digest("MD5", path);
    }
}
