/*
 * Meta object that gives the host the revoked-certificate interface, kept by RtMetaObject.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class RevokedCertificateRtMetaObject extends RtMetaObject {

    public RevokedCertificateRtMetaObject(IRevokedCertificateBslInterface<?, ?> bslInterface) {
        super(bslInterface);
    }
}
