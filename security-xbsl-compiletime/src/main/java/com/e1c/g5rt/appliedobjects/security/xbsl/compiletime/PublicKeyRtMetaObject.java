/*
 * Meta object that gives the host a public-key interface, kept by RtMetaObject.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class PublicKeyRtMetaObject extends RtMetaObject {

    public PublicKeyRtMetaObject(IPublicKeyBslInterface<?> bslInterface) {
        super(bslInterface);
    }
}
