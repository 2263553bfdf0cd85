/*
 * Hands the revocation list's BSL interface, of any type arguments, to RtMetaObject.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class CertificateRevocationListRtMetaObject extends RtMetaObject {

    public CertificateRevocationListRtMetaObject(ICertificateRevocationListBslInterface<?, ?, ?, ?> bslInterface) {
        super(bslInterface);
    }
}
