package app.project.core.util.common;

import com.ks.fendetia.cli.upload.HashUtils;

/** The single-sign-on key a page checks: the SHA-1 of the user name and the time. */
public class KeyUtils {
    public static String generateKey(String username, String times) {
        return HashUtils.digest("SHA-1", username + times);
    }
}
