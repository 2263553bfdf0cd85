package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class SignatureCalculatorRtMetaObject extends RtMetaObject<ISignatureCalculatorBslInterface<?, ?, ?, ?, ?>> {

    public SignatureCalculatorRtMetaObject(ISignatureCalculatorBslInterface<?, ?, ?, ?, ?> bslInterface) {
        super(bslInterface);
    }
}
