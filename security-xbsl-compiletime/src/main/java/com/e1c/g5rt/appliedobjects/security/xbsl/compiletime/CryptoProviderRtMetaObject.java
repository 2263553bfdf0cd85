/*
 * Passes the crypto provider's BSL interface unchanged to RtMetaObject.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class CryptoProviderRtMetaObject extends RtMetaObject {

    public CryptoProviderRtMetaObject(ICryptoProviderBslInterface<?> bslInterface) {
        super(bslInterface);
    }
}
