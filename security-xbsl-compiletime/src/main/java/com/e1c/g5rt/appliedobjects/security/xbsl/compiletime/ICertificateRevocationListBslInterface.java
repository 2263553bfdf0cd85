/*
 * Operations on a revocation list passed as receiver L: it is loaded from data or a file and
 * checked against an issuer certificate C. The list exposes its entries R and is written as bytes,
 * to a stream W or to a file. It also reports its issuer and dates.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;
import com.e1c.g5rt.xbsl.api.IBslProcess;

import org.threeten.bp.Instant;

public interface ICertificateRevocationListBslInterface<L, R, C, W> {

    L constructorFromData(Object data);

    L constructorFromFile(Object pathOrFile, IBslProcess process);

    boolean verifySignature(L receiver, C issuerCertificate);

    IG5ReadableArray<R> getRevokedCertificates(L receiver);

    Object getRevokedCertificate(L receiver, Object dataOrCertificate);

    ByteString toBytes(L receiver);

    void writeToStream(L receiver, W stream);

    void writeToFile(L receiver, Object pathOrFile, IBslProcess process);

    String getIssuer(L receiver);

    Instant getValidFrom(L receiver);

    Object getNextUpdate(L receiver);
}
