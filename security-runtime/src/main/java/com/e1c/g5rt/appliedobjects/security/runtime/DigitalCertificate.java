/*
 * Wraps one X.509 certificate, which may be linked to the certificate of its issuer, and gives
 * ways to read, check, name and serialise it. Certificates are parsed through Bouncy Castle. Names
 * and attributes are read by decoding the principal's DER again into a Bouncy Castle X500Name.
 * makeChain forms a chain by returning a new object whose issuerCertificate is an issuer whose key
 * verified this certificate. CertificateRevocationList and CertificateStore reuse the static
 * helpers write, x500Name and name.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

import com.e1c.g5rt.appliedobjects.security.common.DigitalCertificateType;
import com.e1c.g5rt.appliedobjects.security.common.X500Attribute;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5InputOutputException;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.IG5Value;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.Instant;

public final class DigitalCertificate implements IG5Value {
    final X509Certificate certificate;
    /**
     * Null when the certificate is not chained; it is set only through the constructor, as
     * makeChain does.
     */
    private final DigitalCertificate issuerCertificate;

    DigitalCertificate(X509Certificate certificate, DigitalCertificate issuerCertificate) {
        this.certificate = certificate;
        this.issuerCertificate = issuerCertificate;
    }

    public static DigitalCertificate fromStream(InputStream stream) {
        return CryptoException.wrap(() -> {
            // Reads only the first certificate in the stream, and a null result becomes a
            // CryptoException.
            Certificate certificate = CertificateFactory.getInstance("X.509", CryptoManager.bouncyCastle())
                    .generateCertificate(stream);
            if (certificate == null) {
                throw new CryptoException("The data holds no certificate");
            }
            return new DigitalCertificate((X509Certificate) certificate, null);
        });
    }

    public boolean checkValidity(Instant instant) {
        Date date = DateTimeUtils.toDate(instant);
        // Both bounds are inclusive, so an instant equal to notBefore or notAfter counts as valid.
        // The Date conversion cuts the instant to milliseconds.
        return !date.before(certificate.getNotBefore()) && !date.after(certificate.getNotAfter());
    }

    /**
     * True when the issuer's key verifies this certificate; a null provider means Bouncy Castle.
     */
    public boolean checkSignature(DigitalCertificate issuer, CryptoProvider provider) {
        return CryptoException.wrap(() -> {
            try {
                // Only a bad signature or an unsuitable key gives false. Other failures, such as
                // an unknown algorithm, become CryptoException.
                certificate.verify(issuer.certificate.getPublicKey(), CryptoProvider.orBouncyCastle(provider).provider);
                return true;
            } catch (SignatureException | InvalidKeyException e) {
                return false;
            }
        });
    }

    /**
     * Checks only the direct issuer's signature and keeps the issuer's own chain by reference. The
     * receiver is left unchanged and a new object is returned.
     */
    public DigitalCertificate makeChain(DigitalCertificate issuer, CryptoProvider provider) {
        if (!checkSignature(issuer, provider)) {
            throw new CryptoException("The certificate is not signed by " + issuer.getSubject());
        }
        return new DigitalCertificate(certificate, issuer);
    }

    /**
     * Returns a copy without the issuer link, while the receiver keeps its own link.
     */
    public DigitalCertificate breakChain() {
        return new DigitalCertificate(certificate, null);
    }

    public ByteString serialize() {
        return CryptoException.wrap(() -> ByteString.copyFrom(certificate.getEncoded()));
    }

    public void writeTo(OutputStream stream) {
        write(serialize(), stream);
    }

    /**
     * Writes the bytes in one call and turns an IOException into G5InputOutputException. The
     * stream is not closed here.
     */
    static void write(ByteString data, OutputStream stream) {
        try {
            stream.write(data.toByteArray());
        } catch (IOException e) {
            throw new G5InputOutputException(e);
        }
    }

    public Map<X500Attribute, String> getIssuerAttributes() {
        return attributes(certificate.getIssuerX500Principal());
    }

    public Map<X500Attribute, String> getSubjectAttributes() {
        return attributes(certificate.getSubjectX500Principal());
    }

    /**
     * Walks every RDN, and every type-value pair inside it, and keeps only pairs whose Bouncy
     * Castle display name equals an X500Attribute keyword. A repeated type, such as two OU
     * entries, leaves the last value, while the LinkedHashMap keeps the key where it first
     * appeared. String values are taken as text and other values through toString.
     */
    private static Map<X500Attribute, String> attributes(X500Principal principal) {
        Map<X500Attribute, String> attributes = new LinkedHashMap<>();
        for (RDN rdn : x500Name(principal).getRDNs()) {
            for (AttributeTypeAndValue value : rdn.getTypesAndValues()) {
                String keyword = BCStyle.INSTANCE.oidToDisplayName(value.getType());
                for (X500Attribute attribute : X500Attribute.values()) {
                    if (attribute.getKeyword().equals(keyword)) {
                        attributes.put(attribute, value.getValue() instanceof ASN1String
                                ? ((ASN1String) value.getValue()).getString() : value.getValue().toString());
                    }
                }
            }
        }
        return attributes;
    }

    static X500Name x500Name(X500Principal principal) {
        // Decodes the DER encoding again so Bouncy Castle's name handling is used instead of the
        // JDK's.
        return X500Name.getInstance(principal.getEncoded());
    }

    static String name(X500Principal principal) {
        // getIssuer and getSubject here, and the CRL's getIssuer, all format names through this
        // method.
        return x500Name(principal).toString();
    }

    @Override
    public String toString() {
        // Prints the serial in lowercase hexadecimal; serial 255, for example, appears as ff.
        return "Subject: " + getSubject() + ", issuer: " + getIssuer()
                + ", serial number: " + certificate.getSerialNumber().toString(16);
    }

    public int getVersion() {
        // Gives the X.509 version as 1, 2 or 3.
        return certificate.getVersion();
    }

    public ByteString getSerialNumber() {
        // Returns BigInteger.toByteArray's two's-complement bytes, so serial 255 is 00 FF. The
        // serial lookups in CertificateStore and CertificateRevocationList expect this same form.
        return ByteString.copyFrom(certificate.getSerialNumber().toByteArray());
    }

    public String getIssuer() {
        return name(certificate.getIssuerX500Principal());
    }

    public String getSubject() {
        return name(certificate.getSubjectX500Principal());
    }

    public Instant getValidFrom() {
        return DateTimeUtils.toInstant(certificate.getNotBefore());
    }

    public Instant getValidTo() {
        return DateTimeUtils.toInstant(certificate.getNotAfter());
    }

    public G5PublicKey getPublicKey() {
        // Returns a new G5PublicKey around the certificate's key on each call.
        return new G5PublicKey(certificate.getPublicKey());
    }

    public DigitalCertificate getIssuerCertificate() {
        return issuerCertificate;
    }

    @Override
    public IG5Type getG5Type() {
        return DigitalCertificateType.INSTANCE;
    }
}
