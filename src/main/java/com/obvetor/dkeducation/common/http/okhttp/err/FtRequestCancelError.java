/*
 * Subtype of FtError, so a catch of FtError also takes it; each of its three constructors only
 * forwards its argument.
 */
package com.obvetor.dkeducation.common.http.okhttp.err;

public class FtRequestCancelError extends FtError {
    public FtRequestCancelError() {
        super();
    }

    public FtRequestCancelError(Throwable cause) {
        super(cause);
    }
    public FtRequestCancelError(String message) {
        super(message);
    }
}
