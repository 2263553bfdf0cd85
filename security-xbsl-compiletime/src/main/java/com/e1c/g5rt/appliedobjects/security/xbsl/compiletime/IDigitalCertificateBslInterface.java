/*
 * Declares the receiver-first members of a certificate C: factories from data or from a path or
 * file, the latter resolved with an IBslProcess; field getters with ByteString serials and Instant
 * dates; validity and signature checks; makeChain and breakChain linking an issuer certificate;
 * and output to bytes, stream W or file. Public keys come back as K.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.xbsl.api.IBslProcess;

import org.threeten.bp.Instant;

public interface IDigitalCertificateBslInterface<C, W, K> {

    C constructorFromData(Object data);

    C constructorFromFile(Object pathOrFile, IBslProcess process);

    boolean checkValidity(C receiver, Object instant);

    boolean checkSignature(C receiver, C issuerCertificate, Object cryptoProvider);

    C makeChain(C receiver, C issuerCertificate, Object cryptoProvider);

    C breakChain(C receiver);

    ByteString toBytes(C receiver);

    void writeToStream(C receiver, W stream);

    void writeToFile(C receiver, Object pathOrFile, IBslProcess process);

    Object getIssuerAttributes(C receiver);

    Object getSubjectAttributes(C receiver);

    String toString(C receiver);

    int getVersion(C receiver);

    ByteString getSerialNumber(C receiver);

    String getIssuer(C receiver);

    String getSubject(C receiver);

    Instant getValidFrom(C receiver);

    Instant getValidTo(C receiver);

    K getPublicKey(C receiver);

    Object getIssuerCertificate(C receiver);
}
