/*
 * Passes the revocation list generator's BSL interface, with any type arguments, unchanged to
 * RtMetaObject.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class CertificateRevocationListGeneratorRtMetaObject extends RtMetaObject {

    public CertificateRevocationListGeneratorRtMetaObject(ICertificateRevocationListGeneratorBslInterface<?, ?, ?, ?, ?> bslInterface) {
        super(bslInterface);
    }
}
