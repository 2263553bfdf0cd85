/*
 * Hands scripts the CryptoManager singleton and its providers. A lookup by name turns a null
 * result into Undefined. The three fixed getters return the receiver's provider unchanged.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.security.runtime.CryptoManager;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoProvider;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.ICryptoManagerBslInterface;
import com.e1c.g5rt.types.base.UndefinedG5Type;

public final class CryptoManagerBslAdapter
        implements ICryptoManagerBslInterface<
                CryptoManager,
                CryptoProvider
        > {

    @Override
    public CryptoManager getInstance() {
        return CryptoManager.getInstance();
    }

    /**
     * A null provider from getProvider is returned to the script as Undefined, so absence can be
     * tested without a Java null reaching script code.
     */
    @Override
    public Object getCryptoProvider(CryptoManager receiver, String name) {
        CryptoProvider cryptoProvider = receiver.getProvider(name, false);
        return cryptoProvider != null ? cryptoProvider : UndefinedG5Type.VALUE_INSTANCE;
    }

    @Override
    public CryptoProvider getCryptoPro(CryptoManager receiver) {
        return receiver.getCryptoPro();
    }

    @Override
    public CryptoProvider getCryptoProJcsp(CryptoManager receiver) {
        return receiver.getCryptoProJcsp();
    }

    @Override
    public CryptoProvider getBouncyCastle(CryptoManager receiver) {
        return receiver.getBouncyCastle();
    }
}
