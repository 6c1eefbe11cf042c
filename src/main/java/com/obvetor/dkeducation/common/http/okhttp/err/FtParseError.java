/*
 * Subtype of FtError, so a catch of FtError also takes it; each constructor only forwards its
 * argument.
 */
package com.obvetor.dkeducation.common.http.okhttp.err;

public class FtParseError extends FtError {
    public FtParseError() {
        super();
    }

    public FtParseError(Throwable cause) {
        super(cause);
    }
    public FtParseError(String message) {
        super(message);
    }
}
