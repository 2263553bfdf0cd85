/*
 * Meta object that gives the host a key-store interface, kept by RtMetaObject.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class KeyStoreRtMetaObject extends RtMetaObject {

    public KeyStoreRtMetaObject(IKeyStoreBslInterface<?, ?, ?> bslInterface) {
        super(bslInterface);
    }
}
