/*
 * Defines the unchecked exception of the security runtime, plus helpers that run a block which may
 * throw checked exceptions. wrap returns the block's value, rethrows a CryptoException unchanged,
 * and wraps any other Exception with that exception as the cause. run adapts a block with no
 * result to wrap.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

/**
 * Failure of the security logic: bad data, a wrong password, an unknown algorithm.
 */
public class CryptoException extends RuntimeException {

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }

    interface Action<T> {
        T run() throws Exception;
    }

    interface VoidAction {
        void run() throws Exception;
    }

    static <T> T wrap(Action<T> action) {
        try {
            return action.run();
        } catch (CryptoException e) {
            throw e;
        } catch (Exception e) {
            // Falls back to toString when there is no message, so a NullPointerException without a
            // message gives the text java.lang.NullPointerException. Errors are not Exceptions, so
            // they pass through unwrapped.
            throw new CryptoException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
        }
    }

    static void run(VoidAction action) {
        wrap(() -> {
            action.run();
            return null;
        });
    }
}
