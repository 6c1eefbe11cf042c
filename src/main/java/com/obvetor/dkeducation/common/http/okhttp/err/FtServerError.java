/*
 * Subtype of FtError, so a catch of FtError also takes it; each constructor only forwards its
 * argument.
 */
package com.obvetor.dkeducation.common.http.okhttp.err;

public class FtServerError extends FtError {
    public FtServerError() {
    }

    public FtServerError(String message) {
        super(message);
    }

    public FtServerError(Throwable cause) {
        super(cause);
    }
}
