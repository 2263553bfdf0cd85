/*
 * Wraps a parsed X.509 CRL and reads it. The public constructor decodes a CRL from a stream
 * through Bouncy Castle's CertificateFactory, verifySignature checks it against an issuer
 * certificate's public key, and the entry methods turn X509CRLEntry objects into
 * RevokedCertificate values. Serial numbers pass between ByteString and BigInteger as
 * two's-complement bytes, the same form DigitalCertificate.getSerialNumber gives. JCA failures are
 * turned into CryptoException through CryptoException.wrap.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

import com.e1c.g5rt.appliedobjects.security.common.CertificateRevocationReason;
import com.e1c.g5rt.bytes.ByteString;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.cert.CRL;
import java.security.cert.CRLReason;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.Instant;

public final class CertificateRevocationList {
    private final X509CRL crl;

    public CertificateRevocationList(InputStream stream) {
        // generateCRL reads the first CRL in the stream. A null result becomes a CryptoException,
        // and a parse error is wrapped into one as well.
        this(CryptoException.wrap(() -> {
            CRL crl = CertificateFactory.getInstance("X.509", CryptoManager.bouncyCastle()).generateCRL(stream);
            if (crl == null) {
                throw new CryptoException("The data holds no certificate revocation list");
            }
            return (X509CRL) crl;
        }));
    }

    /**
     * This package-private constructor lets CertificateRevocationListGenerator hand in a CRL it
     * has just built, without encoding and parsing it again.
     */
    CertificateRevocationList(X509CRL crl) {
        this.crl = crl;
    }

    /**
     * Returns false only for a bad signature or a key that does not fit. Other verification
     * failures, such as an unknown algorithm, come out as CryptoException.
     */
    public boolean verifySignature(DigitalCertificate issuerCertificate) {
        return CryptoException.wrap(() -> {
            try {
                crl.verify(issuerCertificate.certificate.getPublicKey(), CryptoManager.bouncyCastle());
                return true;
            } catch (SignatureException | InvalidKeyException e) {
                return false;
            }
        });
    }

    public List<RevokedCertificate> getRevokedCertificates() {
        Set<? extends X509CRLEntry> entries = crl.getRevokedCertificates();
        // A CRL with no entries gives null from getRevokedCertificates, and that becomes an empty
        // list here. Otherwise each entry is converted through entry.
        return entries == null ? List.of()
                : entries.stream().map(CertificateRevocationList::entry).collect(Collectors.toList());
    }

    public RevokedCertificate getRevokedCertificate(DigitalCertificate certificate) {
        return getRevokedCertificate(certificate.getSerialNumber());
    }

    public RevokedCertificate getRevokedCertificate(ByteString serialNumber) {
        // The serial bytes are read as a signed big-endian number, so they must be in the form
        // getSerialNumber produces. Serial 128 is the two bytes 00 80, while the single byte 80
        // would mean -128 and match nothing.
        X509CRLEntry entry = crl.getRevokedCertificate(new BigInteger(serialNumber.toByteArray()));
        return entry == null ? null : entry(entry);
    }

    private static RevokedCertificate entry(X509CRLEntry entry) {
        // CRLReason's ordinals are the X.509 reason codes.
        CRLReason reason = entry.getRevocationReason();
        // A missing reason extension gives null, which becomes code 0, UNSPECIFIED. An ordinal
        // that has no matching CertificateRevocationReason, such as 7, also falls back to
        // UNSPECIFIED through valueOfCode.
        return new RevokedCertificate(ByteString.copyFrom(entry.getSerialNumber().toByteArray()),
                DateTimeUtils.toInstant(entry.getRevocationDate()),
                CertificateRevocationReason.valueOfCode(reason == null ? 0 : reason.ordinal()));
    }

    /**
     * Returns the bytes that getEncoded gives for the CRL.
     */
    public ByteString serialize() {
        return CryptoException.wrap(() -> ByteString.copyFrom(crl.getEncoded()));
    }

    /**
     * Writes the same bytes through DigitalCertificate.write, so an I/O error comes out as
     * G5InputOutputException.
     */
    public void writeTo(OutputStream stream) {
        DigitalCertificate.write(serialize(), stream);
    }

    public String getIssuer() {
        // The issuer is decoded again as a Bouncy Castle X500Name before it is formatted, the same
        // way DigitalCertificate formats its names.
        return DigitalCertificate.name(crl.getIssuerX500Principal());
    }

    public Instant getValidFrom() {
        return DateTimeUtils.toInstant(crl.getThisUpdate());
    }

    public Instant getNextUpdate() {
        // nextUpdate is optional in a CRL, so a missing value stays null instead of failing in the
        // conversion.
        return crl.getNextUpdate() == null ? null : DateTimeUtils.toInstant(crl.getNextUpdate());
    }
}
