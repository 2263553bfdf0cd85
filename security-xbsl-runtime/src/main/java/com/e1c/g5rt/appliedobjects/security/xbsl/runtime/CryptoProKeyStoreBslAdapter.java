/*
 * Opens a key store of the given type and picks the provider from the type name.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.security.runtime.CryptoManager;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoProvider;
import com.e1c.g5rt.appliedobjects.security.runtime.G5KeyStore;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.ICryptoProKeyStoreBslInterface;

public final class CryptoProKeyStoreBslAdapter implements ICryptoProKeyStoreBslInterface<G5KeyStore> {

    @Override
    public G5KeyStore constructor(String storeType) {
        return getProvider(storeType).getKeyStore(storeType);
    }

    /**
     * HDIMAGE and REGISTRY are compared ignoring case, so "hdimage" also selects getCryptoProJcsp;
     * every other type uses getCryptoPro. A null storeType throws NullPointerException.
     */
    private CryptoProvider getProvider(String storeType) {
        if (storeType.equalsIgnoreCase("HDIMAGE") || storeType.equalsIgnoreCase("REGISTRY")) {
            return CryptoManager.getInstance().getCryptoProJcsp();
        } else {
            return CryptoManager.getInstance().getCryptoPro();
        }
    }
}
