/*
 * Generator G is built from an issuer and start instant, collects revoked entries R with reasons
 * E, and signs them with a private key K into a list L. The next update is read and set as Object.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;

import org.threeten.bp.Instant;

public interface ICertificateRevocationListGeneratorBslInterface<G, R, E, K, L> {

    G constructor(String issuer, Instant validFrom);

    R addRevokedCertificate(G receiver, ByteString serialNumber, Instant revocationDate, E revocationReason);

    L createCertificateRevocationList(G receiver, K privateKey, Object hashAlgorithm);

    String getIssuer(G receiver);

    Instant getValidFrom(G receiver);

    Object getNextUpdate(G receiver);

    void setNextUpdate(G receiver, Object value);

    IG5ReadableArray<R> getRevokedCertificates(G receiver);
}
