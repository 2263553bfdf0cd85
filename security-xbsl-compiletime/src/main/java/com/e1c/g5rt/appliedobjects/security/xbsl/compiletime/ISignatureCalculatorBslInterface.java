/*
 * Declares a signature calculator S, built from provider, certificate C, private key K and hash
 * algorithm, whose sign returns a ByteString; a time-stamp service, reached through proxy X with
 * an IBslProcess, and the signature instant are optional settings.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.xbsl.api.IBslProcess;

import org.threeten.bp.Instant;

public interface ISignatureCalculatorBslInterface<S, P, C, K, X> {

    /**
     * Needs no receiver: works on an existing signature.
     */
    ByteString replaceCertificate(Object signature, C certificate);

    S constructor(Object cryptoProvider, C certificate, K privateKey, Object hashAlgorithm);

    C getCertificate(S receiver);

    K getPrivateKey(S receiver);

    Object getHashAlgorithm(S receiver);

    void setTimeStampService(S receiver, String tspAddress, X proxy, IBslProcess bslProcess);

    String getTimeStampServiceAddress(S receiver);

    Instant getSignatureInstant(S receiver);

    void setSignatureInstant(S receiver, Instant value);

    ByteString sign(S receiver, Object data);

    P getCryptoProvider(S receiver);
}
