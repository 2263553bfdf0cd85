/*
 * Passes the crypto manager's BSL interface unchanged to RtMetaObject.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class CryptoManagerRtMetaObject extends RtMetaObject {

    public CryptoManagerRtMetaObject(ICryptoManagerBslInterface<?, ?> bslInterface) {
        super(bslInterface);
    }
}
