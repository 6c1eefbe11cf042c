/*
 * Computes the SHA-1 of a file, streaming it in large chunks and returning lowercase or uppercase
 * hex as HashUtils produces it. Every failure during reading, including running out of memory,
 * yields null instead of an exception.
 */
package com.ks.fendetia.cli.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class DigestUtil {

    public static String getFileSha1(String strFilePath) throws OutOfMemoryError, IOException {
        File file = new File(strFilePath);
        FileInputStream in = null;

        try {
            in = new FileInputStream(file);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");

            // A single 10 MiB buffer is reused for every read, so memory stays bounded whatever
            // the file size.
            int length = 10 * 1024 * 1024;
            byte[] buffer = new byte[length];
            int len = 0;
            while (true) {
                len = in.read(buffer);
                // read returns -1 at end of file, which ends the loop. With a non-empty buffer, a
                // 0 is not returned.
                if (len > 0) {
                    messageDigest.update(buffer, 0, len);
                } else {
                    break;
                }
            }

            return HashUtils.toHexString(messageDigest.digest());
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return null;
        } catch (OutOfMemoryError ooe) {

            return null;
        } finally {
            // Closing runs on every path, and an IOException from close propagates to the caller
            // even after a result was computed.
            if (in != null) {
                in.close();
            }
        }
    }

}
