/*
 * Lets scripts build and sign a certificate revocation list. The CryptoManager singleton creates a
 * generator from an issuer and a start time. Revoked entries are then added one at a time, and an
 * optional next-update time can be set or cleared. createCertificateRevocationList signs the
 * accumulated state with a private key. Undefined and Java null are translated in both directions
 * for the next-update value.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.security.common.CertificateRevocationReason;
import com.e1c.g5rt.appliedobjects.security.common.RevokedCertificateType;
import com.e1c.g5rt.appliedobjects.security.runtime.CertificateRevocationList;
import com.e1c.g5rt.appliedobjects.security.runtime.CertificateRevocationListGenerator;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoManager;
import com.e1c.g5rt.appliedobjects.security.runtime.G5PrivateKey;
import com.e1c.g5rt.appliedobjects.security.runtime.RevokedCertificate;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.ICertificateRevocationListGeneratorBslInterface;
import com.e1c.g5rt.appliedobjects.stdlib.common.hashing.HashAlgorithm;
import com.e1c.g5rt.appliedobjects.stdlib.common.hashing.HashAlgorithmType;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.base.InstantG5Type;
import com.e1c.g5rt.types.base.StringG5Type;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;
import com.e1c.g5rt.types.collections.impl.G5ReadableArray;

import org.threeten.bp.Instant;

public final class CertificateRevocationListGeneratorBslAdapter
        implements ICertificateRevocationListGeneratorBslInterface<
        CertificateRevocationListGenerator,
        RevokedCertificate,
        CertificateRevocationReason,
        G5PrivateKey,
        CertificateRevocationList> {

    @Override
    public CertificateRevocationListGenerator constructor(String issuer, Instant validFrom) {
        return CryptoManager.getInstance().createCrlGenerator(issuer, validFrom);
    }

    /**
     * Returns the entry the receiver creates, so the script can inspect it; the adapter adds no
     * checks of its own on the serial number, date or reason.
     */
    @Override
    public RevokedCertificate addRevokedCertificate(
            CertificateRevocationListGenerator receiver,
            ByteString serialNumber,
            Instant revocationDate,
            CertificateRevocationReason revocationReason) {
        return receiver.addRevokedCertificate(serialNumber, revocationDate, revocationReason);
    }

    /**
     * The signature algorithm name comes either from a HashAlgorithm through getNameForSignature,
     * or from a string passed through unchanged. A string must therefore already be a name that
     * the receiver's signing accepts. Any other type fails with
     * IllegalArgumentException("hashAlgorithm").
     */
    @Override
    public CertificateRevocationList createCertificateRevocationList(
            CertificateRevocationListGenerator receiver,
            G5PrivateKey privateKey,
            Object hashAlgorithm) {
        String signatureAlgorithm;
        if (HashAlgorithmType.INSTANCE.canValueBeAssigned(hashAlgorithm)) {
            signatureAlgorithm = ((HashAlgorithm) hashAlgorithm).getNameForSignature();
        } else if (StringG5Type.INSTANCE.canValueBeAssigned(hashAlgorithm)) {
            signatureAlgorithm = (String) hashAlgorithm;
        } else {
            throw new IllegalArgumentException("hashAlgorithm");
        }
        return receiver.createCertificateRevocationList(privateKey, signatureAlgorithm);
    }

    @Override
    public String getIssuer(CertificateRevocationListGenerator receiver) {
        return receiver.getIssuer();
    }

    @Override
    public Instant getValidFrom(CertificateRevocationListGenerator receiver) {
        return receiver.getValidFrom();
    }

    /**
     * An unset next-update time (null from the receiver) is reported to the script as Undefined.
     */
    @Override
    public Object getNextUpdate(CertificateRevocationListGenerator receiver) {
        final Instant value = receiver.getNextUpdate();
        return value == null ? UndefinedG5Type.VALUE_INSTANCE : value;
    }

    /**
     * Mirror of getNextUpdate: an Instant sets the time, Undefined clears it by passing null, and
     * anything else fails with IllegalArgumentException("value"). A script can therefore read the
     * value and write it back unchanged.
     */
    @Override
    public void setNextUpdate(CertificateRevocationListGenerator receiver, Object value) {
        if (InstantG5Type.INSTANCE.canValueBeAssigned(value)) {
            receiver.setNextUpdate((Instant) value);
        } else if (UndefinedG5Type.INSTANCE.canValueBeAssigned(value)) {
            receiver.setNextUpdate(null);
        } else {
            throw new IllegalArgumentException("value");
        }
    }

    /**
     * Wraps the entries added so far as a script array typed with RevokedCertificateType; the raw
     * cast retypes it to the element type.
     */
    @Override
    public IG5ReadableArray<RevokedCertificate> getRevokedCertificates(CertificateRevocationListGenerator receiver) {
        return (IG5ReadableArray) G5ReadableArray.wrapItems(RevokedCertificateType.INSTANCE, receiver.getRevokedCertificates());
    }
}
