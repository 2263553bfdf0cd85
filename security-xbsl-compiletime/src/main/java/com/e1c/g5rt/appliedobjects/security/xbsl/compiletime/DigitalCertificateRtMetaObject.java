/*
 * Passes the digital certificate's BSL interface unchanged to RtMetaObject.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class DigitalCertificateRtMetaObject extends RtMetaObject {

    public DigitalCertificateRtMetaObject(IDigitalCertificateBslInterface<?, ?, ?> bslInterface) {
        super(bslInterface);
    }
}
