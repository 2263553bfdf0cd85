/*
 * Passes the certificate generator's BSL interface, with any type arguments, to RtMetaObject.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class DigitalCertificateGeneratorRtMetaObject extends RtMetaObject {

    public DigitalCertificateGeneratorRtMetaObject(IDigitalCertificateGeneratorBslInterface<?, ?, ?, ?> bslInterface) {
        super(bslInterface);
    }
}
