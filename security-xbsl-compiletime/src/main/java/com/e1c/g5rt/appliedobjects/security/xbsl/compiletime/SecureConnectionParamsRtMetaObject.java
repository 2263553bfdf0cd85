/*
 * Meta object that gives the host the secure-connection-parameters interface, kept by
 * RtMetaObject.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class SecureConnectionParamsRtMetaObject extends RtMetaObject {

    public SecureConnectionParamsRtMetaObject(ISecureConnectionParamsBslInterface<?, ?> bslInterface) {
        super(bslInterface);
    }
}
