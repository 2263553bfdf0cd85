/*
 * Meta object that gives the host a PKCS#12 key-store interface, kept by RtMetaObject.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class Pkcs12KeyStoreRtMetaObject extends RtMetaObject {

    public Pkcs12KeyStoreRtMetaObject(Pkcs12KeyStoreBslInterface<?, ?> bslInterface) {
        super(bslInterface);
    }
}
