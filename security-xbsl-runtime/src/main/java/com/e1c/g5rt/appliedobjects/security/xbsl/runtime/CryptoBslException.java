/*
 * Script-visible exception that wraps a CryptoException; getG5Type makes the runtime see it as
 * CryptoExceptionType.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.security.common.CryptoExceptionType;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoException;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.xbsl.api.BslExceptionWithUsefulJavaStack;

public final class CryptoBslException extends BslExceptionWithUsefulJavaStack {

    /**
     * Reuses the cause's message as its own.
     */
    public CryptoBslException(CryptoException cause) {
        super(cause.getMessage(), cause);
    }

    public CryptoBslException(String message, CryptoException cause) {
        super(message, cause);
    }

    public IG5Type getG5Type() {
        return CryptoExceptionType.INSTANCE;
    }
}
