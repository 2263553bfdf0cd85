/*
 * Passes the certificate store's BSL interface unchanged to RtMetaObject.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class CertificateStoreRtMetaObject extends RtMetaObject {

    public CertificateStoreRtMetaObject(ICertificateStoreBslInterface<?, ?> bslInterface) {
        super(bslInterface);
    }
}
