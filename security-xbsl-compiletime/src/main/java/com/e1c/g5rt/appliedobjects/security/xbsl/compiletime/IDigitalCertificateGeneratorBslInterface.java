/*
 * Declares a certificate generator G, configured by setters and then turned into a certificate C
 * by createCertificate. The constructor takes key algorithm, hash algorithm and crypto provider as
 * Object, leaving the accepted forms to the implementation. Public key U and private key K are
 * separate type parameters, so public and private keys cannot be swapped at compile time.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;

import org.threeten.bp.Instant;

public interface IDigitalCertificateGeneratorBslInterface<G, C, U, K> {

    G constructor(Object algorithm, Object hashAlgorithm, Object cryptoProvider);

    C createCertificate(G receiver);

    void setSubjectAttribute(G receiver, Object attribute, String value);

    /**
     * Takes the signing private key together with the issuing CA certificate C in one call.
     */
    void setCertificateSignaturePrivateKey(G receiver, K privateKey, C crtCA);

    void addCertificateRevocationListEndpoint(G receiver, String address);

    String toString(G receiver);

    ByteString getSerialNumber(G receiver);

    void setSerialNumber(G receiver, ByteString value);

    String getIssuer(G receiver);

    String getSubject(G receiver);

    void setSubject(G receiver, String value);

    Instant getValidFrom(G receiver);

    void setValidFrom(G receiver, Instant validFrom);

    Instant getValidTo(G receiver);

    void setValidTo(G receiver, Instant value);

    U getPublicKey(G receiver);

    K getPrivateKey(G receiver);

    K getCertificateSignaturePrivateKey(G receiver);

    Object getIssuerCertificate(G receiver);

    Object getCertificateSignatureHashAlgorithm(G receiver);

    void setCertificateSignatureHashAlgorithm(G receiver, Object value);

    Object getIssuerCertificateUrl(G receiver);

    void setIssuerCertificateUrl(G receiver, Object value);

    IG5ReadableArray<String> getCertificateRevocationListEndpoints(G receiver);

    Object getOcspUrl(G receiver);

    void setOcspUrl(G receiver, Object value);
}
