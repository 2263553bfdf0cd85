// Stand-in for the script runtime's exception that scripts can catch.
package com.e1c.g5rt.xbsl.api;

public class BslException extends RuntimeException {

    public BslException(String message, Throwable cause) {
        super(message, cause);
    }
}
