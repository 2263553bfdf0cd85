/*
 * Declares a signature verifier V, built from a provider and a signature, that then checks data
 * via verify.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

import org.threeten.bp.Instant;

public interface ISignatureVerifierBslInterface<V, P> {

    V constructorFromCertificate(Object cryptoProvider, Object signature);

    boolean verify(V receiver, Object data);

    Object getCertificates(V receiver);

    P getCryptoProvider(V receiver);

    Instant getSignatureInstant(V receiver);
}
