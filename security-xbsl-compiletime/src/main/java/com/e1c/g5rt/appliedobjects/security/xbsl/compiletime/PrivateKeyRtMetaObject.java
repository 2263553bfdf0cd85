/*
 * Meta object that gives the host a private-key interface, kept by RtMetaObject.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class PrivateKeyRtMetaObject extends RtMetaObject {

    public PrivateKeyRtMetaObject(IPrivateKeyBslInterface<?> bslInterface) {
        super(bslInterface);
    }
}
