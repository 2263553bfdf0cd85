/*
 * Passes the CryptoPro key store's BSL interface unchanged to RtMetaObject.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class CryptoProKeyStoreRtMetaObject extends RtMetaObject {

    public CryptoProKeyStoreRtMetaObject(ICryptoProKeyStoreBslInterface<?> bslInterface) {
        super(bslInterface);
    }
}
