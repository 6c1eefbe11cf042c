/*
 * Subtype of FtError, so a catch of FtError also takes it; each constructor only forwards its
 * argument.
 */
package com.obvetor.dkeducation.common.http.okhttp.err;

public class FtNetworkError extends FtError {
    public FtNetworkError() {
    }
    public FtNetworkError(Throwable cause) {
        super(cause);
    }
    public FtNetworkError(String message) {
        super(message);
    }
}
