/*
 * Meta object that gives the host the signature-verifier interface, kept by RtMetaObject.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class SignatureVerifierRtMetaObject extends RtMetaObject {

    public SignatureVerifierRtMetaObject(ISignatureVerifierBslInterface<?, ?> bslInterface) {
        super(bslInterface);
    }
}
