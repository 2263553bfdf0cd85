// Stand-in for the script runtime's exception that keeps the Java stack of its cause.
package com.e1c.g5rt.xbsl.api;

public class BslExceptionWithUsefulJavaStack extends BslException {

    public BslExceptionWithUsefulJavaStack(String message, Throwable cause) {
        super(message, cause);
    }
}
