/*
 * Meta object that gives the host the system-certificate-store interface, kept by RtMetaObject.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class SystemCertificateStoreRtMetaObject extends RtMetaObject {

    public SystemCertificateStoreRtMetaObject(ISystemCertificateStore<?> bslInterface) {
        super(bslInterface);
    }
}
