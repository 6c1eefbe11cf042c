/*
 * Checked exception that the other Ft error types extend, so catching FtError catches them all;
 * constructors only forward the message or cause.
 */
package com.obvetor.dkeducation.common.http.okhttp.err;

public class FtError extends Exception {
    public FtError() {
    }
    public FtError(String message) {
        super(message);
    }
    public FtError(Throwable cause) {
        super(cause);
    }
}
