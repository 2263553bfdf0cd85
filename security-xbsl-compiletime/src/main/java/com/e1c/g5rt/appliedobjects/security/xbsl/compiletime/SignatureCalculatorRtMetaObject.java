/*
 * Meta object that gives the host the signature-calculator interface, kept by RtMetaObject.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class SignatureCalculatorRtMetaObject extends RtMetaObject {

    public SignatureCalculatorRtMetaObject(ISignatureCalculatorBslInterface<?, ?, ?, ?, ?> bslInterface) {
        super(bslInterface);
    }
}
