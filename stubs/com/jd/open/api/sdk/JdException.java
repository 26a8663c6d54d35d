// Stand-in for the JD union open API SDK (com.jd.open.api.sdk.JdException): a call to the open
// API that could not be made or whose answer could not be read.
package com.jd.open.api.sdk;

public class JdException extends Exception {
    public JdException(String message, Throwable cause) {
        super(message, cause);
    }
}
